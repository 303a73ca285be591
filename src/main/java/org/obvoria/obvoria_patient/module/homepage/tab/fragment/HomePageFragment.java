/*
 * Builds the home tab from cached user data (mUserData) plus several independent server requests,
 * each filling its own part of the page when its reply arrives on the main thread. init wires the
 * clicks and gives the two lists adapters over mUnreadMes and mRecoveryLogs, then refreshData
 * shows the cached fields and fires the requests. Replies also write values back into mUserData
 * for other screens. Before touching views, most replies check a view for null, because a reply
 * can arrive after onDestroyView has unbound them. A TabFragmentRefreshEvent for index 0 reloads
 * everything.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.util.DateUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.bean.InfoStatusBean;
import org.obvoria.obvoria_patient.bean.MyEcgInfoBean;
import org.obvoria.obvoria_patient.bean.NoticeFollowUPBean;
import org.obvoria.obvoria_patient.bean.PrivateDocIsOpenBean;
import org.obvoria.obvoria_patient.bean.net.DoctorInfoBean;
import org.obvoria.obvoria_patient.bean.net.RecoveryCourseBean;
import org.obvoria.obvoria_patient.bean.net.UnReadMsgBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.event.TabFragmentRefreshEvent;
import org.obvoria.obvoria_patient.module.ecg.EcgMainActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderWebViewActivity;
import org.obvoria.obvoria_patient.module.followup.UploadFollowup1Activity;
import org.obvoria.obvoria_patient.module.homepage.PhoneAskActivity;
import org.obvoria.obvoria_patient.module.homepage.PrivateDocActivity;
import org.obvoria.obvoria_patient.module.loginabout.CommonDialog;
import org.obvoria.obvoria_patient.module.loginabout.FillInPatientInfoActivity;
import org.obvoria.obvoria_patient.module.operation.ChooseDoctorActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.MessageDetailActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.MyMessageActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.RelatedToDoctorActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.SearchDoctorActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.DoctorInfoActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.RecoveryCourseActivity;
import org.obvoria.obvoria_patient.module.privatedoc.SelectPrivateDocActivity;
import org.obvoria.obvoria_patient.util.StringUtil;
import org.obvoria.obvoria_patient.view.ElasticScrollView;
import org.obvoria.obvoria_patient.view.dialog.TuwenDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.ButterKnife;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页：关联医生、个人病情、服务入口（图文、电话、随访、手术、私人医生、心电监测）、未读消息、康复历程
 */
public class HomePageFragment extends MyBaseFragment {

    TextView connectDoctor;
    Button btnHomePageAddDoctor;
    RelativeLayout rlHomepageNoDoc;
    TextView txtHomepageDoctorName;
    TextView myDoctor;
    LinearLayout llHomepageHasDoctor;
    TextView tvCompleteInfo;
    Button btnHomePageAddDoctor1;
    RelativeLayout rlHomepageNoDoc1;
    TextView txtHomepageCaseType;
    LinearLayout llMyDisease;
    TextView txtHomepageTime;
    TextView myStateTxt;
    RelativeLayout myState;
    LinearLayout myInfo;
    View viewDivider;
    RelativeLayout rlHomepageTuWen;
    ImageView imgHomepageDianhuawen;
    RelativeLayout rlHomepageDial;
    ImageView imgHomepageSuifang;
    RelativeLayout rlHomepageSurgery;
    LinearLayout rlHomepagePrivateDoc;
    TextView tvHomepageNumberMessage;
    TextView txtHomepageSeeAllMessage;
    RelativeLayout rlUnreadMsgTip;
    ListView lvHomepageMessage;
    ListView lvHomepageRecoveryCourse;
    ElasticScrollView scrollViewHomepage;
    TextView tvRemainingPlaces;
    LinearLayout llPrivateDoc;
    LinearLayout llHasOpenedPrivateDoc;
    ImageView imgPrivateDocHeadPic;
    TextView tvPrivateDocName;
    TextView tvPrivateDocLastVisit;
    TextView tvDueToTime;
    LinearLayout llStartPhysicianVisit;
    TextView tvBindPrivateDoc;
    LinearLayout privateDocTitle;
    LinearLayout mEcgMonitor;
    TextView tvSubmitImmediately;
    LinearLayout llNoticeFollowUp;

    /**
     * Shared with the adapters: replies clear and refill these same lists in place, and
     * notifyDataSetChanged then shows the new contents.
     */
    private final List<UnReadMsgBean.UnreadMes> mUnreadMes = new ArrayList<>();
    private final List<String> mRecoveryLogs = new ArrayList<>();
    /**
     * Holds the last private-doctor reply; it stays null until that reply arrives, and until then
     * the visit button does nothing.
     */
    private PrivateDocIsOpenBean mPrivateDoc;
    /**
     * Stays false until init finishes, so refresh events that arrive earlier are ignored.
     */
    private boolean hasLoadFinished = false;
    private static final int REQUEST_SEARCH_DOCTOR = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void dealArgument(Bundle arguments) {
    }

    @Override
    protected void init(View view) {
        ButterKnife.bind(this, view);
        // Each id is routed to onClick through setViewListener, so an id added here needs a
        // matching case in onClick.
        int[] clickIds = {R.id.btn_home_page_add_doctor, R.id.btn_home_page_add_doctor1, R.id.ll_homepage_has_doctor,
                R.id.tv_complete_info, R.id.rl_homepage_tu_wen, R.id.rl_homepage_dial, R.id.img_homepage_suifang,
                R.id.rl_homepage_surgery, R.id.rl_homepage_private_doc, R.id.rl_ecg_monitor,
                R.id.txt_homepage_see_all_message, R.id.ll_start_physician_visit, R.id.tv_bind_private_doc,
                R.id.tv_submit_immediately};
        for (int id : clickIds) {
            setViewListener(id);
        }
        lvHomepageMessage.setAdapter(new ArrayAdapter<UnReadMsgBean.UnreadMes>(getActivity(), R.layout.screens_item_text, mUnreadMes) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // The cast requires screens_item_text to have a TextView as its root; the text is
                // then replaced with MyMessageActivity.titleOf instead of the item's toString.
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setText(MyMessageActivity.titleOf(getItem(position)));
                return item;
            }
        });
        lvHomepageMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mUnreadMes directly, because the adapter shows that same
                // list.
                MyMessageActivity.openMessage(getActivity(), mUnreadMes.get(position));
            }
        });
        lvHomepageRecoveryCourse.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.screens_item_text, mRecoveryLogs));
        lvHomepageRecoveryCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the full course list; the position is not used.
                gotoNextActivity(RecoveryCourseActivity.class);
            }
        });
        // Loads once before the flag is set, so a refresh event cannot trigger a second load
        // during init.
        refreshData();
        hasLoadFinished = true;
    }

    private void refreshData() {
        showDoctor();
        String disease = mUserData.getDiseaseType();
        String time = mUserData.getDiseaseTime();
        // The disease type is a numeric string used as an index into
        // CommonParameter.BINGLILEIXING; "2", for example, shows entry 2. An empty value shows a
        // blank.
        txtHomepageCaseType.setText(StringUtil.isEmpty(disease) ? "" : CommonParameter.BINGLILEIXING[Integer.parseInt(disease)]);
        // The stored time is in seconds, and multiplying by 1000 gives milliseconds for Date; for
        // example, "1000" becomes Date(1000000). The text shows the day count from
        // DateUtil.daysBetween.
        txtHomepageTime.setText(StringUtil.isEmpty(time) ? ""
                : "术后" + DateUtil.daysBetween(new Date(Long.parseLong(time) * 1000), new Date()) + "天");
        myStateTxt.setText(mUserData.getDiseaseState());
        // The requests run concurrently and may finish in any order; each reply touches only its
        // own views.
        getInfoStatus();
        getUnreadMessage();
        getRecoveryLog();
        getPrivateDoc();
        getFollowUpNotice();
    }

    /** 有无关联医生 */
    private void showDoctor() {
        // Whether a doctor is linked is decided by a non-empty id alone; the cached name shows at
        // once and is replaced when getDefaultDoctorInfo replies.
        boolean hasDoctor = !StringUtil.isEmpty(mUserData.getDefaultDoctorId());
        llHomepageHasDoctor.setVisibility(hasDoctor ? View.VISIBLE : View.GONE);
        rlHomepageNoDoc.setVisibility(hasDoctor ? View.GONE : View.VISIBLE);
        // The second no-doctor block is always hidden here.
        rlHomepageNoDoc1.setVisibility(View.GONE);
        txtHomepageDoctorName.setText(mUserData.getDefaultDoctorName());
        if (hasDoctor) {
            getDefaultDoctorInfo();
        }
    }

    /** 登录只带回关联医生的id：取医生信息，缓存姓名、头像供其他页面使用 */
    private void getDefaultDoctorInfo() {
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) delivers
        // the callbacks where views may be touched.
        PatientApi.getInstance().getDoctorInfo(mUserData.getDefaultDoctorId())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<DoctorInfoBean>(mBaseActivity) {
                    @Override
                    public void onSuccess(DoctorInfoBean bean) {
                        // The cache is updated even when the view is already unbound, so other
                        // pages still get the name and picture.
                        mUserData.setDefaultDoctorName(bean.getName());
                        mUserData.setDefaultDoctorHeadPicture(bean.getHeadpic());
                        if (txtHomepageDoctorName != null) {
                            txtHomepageDoctorName.setText(bean.getName());
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    private void getInfoStatus() {
        PatientApi.getInstance().getPersonalInfoStatus()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<InfoStatusBean>(mBaseActivity) {
                    @Override
                    public void onSuccess(InfoStatusBean bean) {
                        // The cached infostatus later decides whether the surgery entry opens in
                        // onClick.
                        mUserData.setInfostatus(bean.getInfoStatus());
                        mUserData.setAllowfollowdoctor(bean.getAllowFollowDoctor());
                        // Only tvCompleteInfo is null-checked, even though myInfo is used under
                        // the same check.
                        if (tvCompleteInfo != null) {
                            // infoStatus "1": 个人信息未完善
                            tvCompleteInfo.setVisibility("1".equals(bean.getInfoStatus()) ? View.VISIBLE : View.GONE);
                            myInfo.setVisibility("1".equals(bean.getInfoStatus()) ? View.GONE : View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    private void getUnreadMessage() {
        PatientApi.getInstance().getUnreadMsg("1")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<UnReadMsgBean>(mBaseActivity) {
                    @Override
                    public void onSuccess(UnReadMsgBean bean) {
                        // Cleared even when the reply's list is null, so stale items disappear and
                        // the cached count becomes 0.
                        mUnreadMes.clear();
                        if (bean.getUnreadMes() != null) {
                            mUnreadMes.addAll(bean.getUnreadMes());
                        }
                        mUserData.setUnreadMessageCount(String.valueOf(mUnreadMes.size()));
                        // This one null check also guards tvHomepageNumberMessage and
                        // rlUnreadMsgTip.
                        if (lvHomepageMessage != null) {
                            tvHomepageNumberMessage.setText(String.valueOf(mUnreadMes.size()));
                            rlUnreadMsgTip.setVisibility(mUnreadMes.isEmpty() ? View.GONE : View.VISIBLE);
                            ((ArrayAdapter) lvHomepageMessage.getAdapter()).notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    private void getRecoveryLog() {
        PatientApi.getInstance().recoveryLog("1")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<RecoveryCourseBean>(mBaseActivity) {
                    @Override
                    public void onSuccess(RecoveryCourseBean bean) {
                        mRecoveryLogs.clear();
                        if (bean.getRecoveryLogs() != null) {
                            for (RecoveryCourseBean.RecoveryLogs log : bean.getRecoveryLogs()) {
                                // Each row is the formatted timestamp, two spaces, then the
                                // content; the time string must parse as a long.
                                mRecoveryLogs.add(DateUtil.timeStampToStr(Long.parseLong(log.getTime())) + "  " + log.getContent());
                            }
                        }
                        mUserData.setRecoveryCourseCount(String.valueOf(mRecoveryLogs.size()));
                        if (lvHomepageRecoveryCourse != null) {
                            ((ArrayAdapter) lvHomepageRecoveryCourse.getAdapter()).notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    /** 私人医生卡片 */
    private void getPrivateDoc() {
        PatientApi.getInstance().getFollowPrivateDoctorMessage()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<PrivateDocIsOpenBean>(mBaseActivity) {
                    @Override
                    public void onSuccess(PrivateDocIsOpenBean bean) {
                        // Kept for the visit button, which starts the team session from it.
                        mPrivateDoc = bean;
                        mUserData.setPrivatedoctormincost(bean.getPrivateDoctorMinCost());
                        mUserData.setPrivateteamid(bean.getTeamId());
                        mUserData.setPrivatedocheadpic(bean.getHeadpic());
                        // The cached values above are saved before this check, so they update even
                        // after the views are gone.
                        if (llPrivateDoc == null) {
                            return;
                        }
                        // "1" means the private doctor is open: the card with last visit and
                        // expiry dates is shown; otherwise the offer block with remaining places
                        // is shown.
                        boolean opened = "1".equals(bean.getIsOpenPrivateDoctor());
                        llHasOpenedPrivateDoc.setVisibility(opened ? View.VISIBLE : View.GONE);
                        llPrivateDoc.setVisibility(opened ? View.GONE : View.VISIBLE);
                        tvRemainingPlaces.setText(bean.getRemainderPatientNum());
                        tvPrivateDocName.setText(bean.getDoctorName());
                        if (opened) {
                            // The last-visit and expiry times are parsed only when the service is
                            // open.
                            tvPrivateDocLastVisit.setText(DateUtil.formatDate(Long.parseLong(bean.getLastTime())));
                            tvDueToTime.setText(DateUtil.formatDate(Long.parseLong(bean.getExpireTime())));
                        }
                        // The picture URL is CommonParameter.PIC_URL_GET followed by the returned
                        // path, with the default avatar shown on a load error; an empty path loads
                        // nothing.
                        if (!StringUtil.isEmpty(bean.getHeadpic())) {
                            Glide.with(HomePageFragment.this).load(CommonParameter.PIC_URL_GET + bean.getHeadpic())
                                    .error(R.drawable.default_avatar).into(imgPrivateDocHeadPic);
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    /** 有未上传的随访时提示 */
    private void getFollowUpNotice() {
        PatientApi.getInstance().getVisitIsUpload()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<NoticeFollowUPBean>(mBaseActivity) {
                    @Override
                    public void onSuccess(NoticeFollowUPBean bean) {
                        if (llNoticeFollowUp != null) {
                            // "1" shows the reminder to upload a follow-up; any other value hides
                            // it.
                            llNoticeFollowUp.setVisibility("1".equals(bean.getIsUpload()) ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    /** 心电监测：先查本人的心电信息 */
    private void getMyEcgInfo() {
        // Called only from the ECG entry's click, so the screen opens only after the server
        // confirms the user has an ECG record.
        PatientApi.getInstance().getMyEcgInfo()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<MyEcgInfoBean>(mBaseActivity) {
                    @Override
                    public void onSuccess(MyEcgInfoBean bean) {
                        // A null bean or an empty ecgId means no service, so the purchase dialog
                        // is offered; otherwise the monitoring screen opens.
                        if (bean == null || StringUtil.isEmpty(bean.ecgId)) {
                            showUnMyEcgInfoDialog();
                        } else {
                            gotoNextActivity(EcgMainActivity.class);
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    /** 没有心电监测服务：去购买 */
    private void showUnMyEcgInfoDialog() {
        // The cancel button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage("您还没有开通心电监测服务，是否去开通？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去开通", HomePageFragment$$Lambda$1.lambdaFactory$(this))
                .create().show();
    }

    void _lambda$showUnMyEcgInfoDialog$0(DialogInterface dialog, int which) {
        dialog.dismiss();
        OrderWebViewActivity.start(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home_page_add_doctor:
            case R.id.btn_home_page_add_doctor1:
                // The result comes back through onActivityResult under REQUEST_SEARCH_DOCTOR.
                startActivityForResult(new Intent(getContext(), SearchDoctorActivity.class), REQUEST_SEARCH_DOCTOR);
                break;
            case R.id.ll_homepage_has_doctor:
                gotoNextActivity(DoctorInfoActivity.class);
                break;
            case R.id.tv_complete_info:
                FillInPatientInfoActivity.start(getActivity(), "");
                break;
            case R.id.rl_homepage_tu_wen:
                // Picture-and-text consultation needs a linked doctor, which is judged from the
                // cached id.
                if (StringUtil.isEmpty(mUserData.getDefaultDoctorId())) {
                    showToast("您还没有关联医生");
                } else {
                    new TuwenDialog(getActivity(), "tuwen").showPop();
                }
                break;
            case R.id.rl_homepage_dial:
                MessageDetailActivity.startNewPhoneConsultant(mBaseActivity);
                break;
            case R.id.img_homepage_suifang:
            case R.id.tv_submit_immediately:
                gotoNextActivity(UploadFollowup1Activity.class);
                break;
            case R.id.rl_homepage_surgery:
                // An infostatus of "1" marks an unfinished profile, so the dialog is shown in
                // place of the doctor choice.
                if (mUserData.getInfostatus().equals("1")) {
                    CommonDialog.getInstance().showInfoStatusDialog(getActivity());
                } else {
                    gotoNextActivity(ChooseDoctorActivity.class);
                }
                break;
            case R.id.rl_homepage_private_doc:
                gotoNextActivity(PrivateDocActivity.class);
                break;
            case R.id.tv_bind_private_doc:
                gotoNextActivity(SelectPrivateDocActivity.class);
                break;
            case R.id.ll_start_physician_visit:
                // Does nothing until the private-doctor reply has arrived.
                if (mPrivateDoc != null) {
                    NimUIKit.startTeamSession(getActivity(), mPrivateDoc.getTeamId(), mPrivateDoc.getDoctorName(),
                            mPrivateDoc.getHeadpic(), 1);
                }
                break;
            case R.id.rl_ecg_monitor:
                getMyEcgInfo();
                break;
            case R.id.txt_homepage_see_all_message:
                gotoNextActivity(MyMessageActivity.class);
                break;
        }
    }

    /** 搜索到的医生（"name"、"id"）同扫描的名片一样交给关联页 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any result that carries an "id" extra proceeds.
        if (requestCode == REQUEST_SEARCH_DOCTOR && data != null && data.getStringExtra("id") != null) {
            Intent intent = new Intent(getContext(), RelatedToDoctorActivity.class);
            // Builds the same "name&&id" text that a scanned QR code carries; for example, name
            // "A" and id "42" give "A&&42".
            intent.putExtra("doctorInfo", data.getStringExtra("name") + "&&" + data.getStringExtra("id"));
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabFragmentRefreshEvent event) {
        // Only index 0, this tab's position in the pager, refreshes, and only after init and while
        // the views are still bound.
        if (event.indexOfFragment == 0 && hasLoadFinished && lvHomepageMessage != null) {
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, pending replies find their views null and skip the UI updates.
        ButterKnife.unbind(this);
    }
}

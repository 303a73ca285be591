/*
 * Shows the patient's post-operation recovery and follow-up screen, choosing which panels to show
 * from the cached patient type and information status. Setup first renders the panels from cached
 * data, then asks the server for the current status and re-renders with it, and fetches the
 * default doctor's price, which it turns into a cached visit price. Each resume, and each refresh
 * event for tab index 1 after setup, reloads the follow-up visit list when both cached values
 * equal "0". UserDataCacheController carries these values between methods, and the views bound in
 * onCreateView become null after onDestroy, which the asynchronous callbacks check before touching
 * the screen.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralvovia.obvoria_patient.common.launch.AppCore;
import com.ralvovia.obvoria_patient.common.model.PatientCaseService;
import com.netease.nim.uikit.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.adapter.FollowUpRvAdapter;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.bean.DocPriceBean;
import org.obvoria.obvoria_patient.bean.InfoStatusBean;
import org.obvoria.obvoria_patient.event.TabFragmentRefreshEvent;
import org.obvoria.obvoria_patient.module.followup.FollowUpGuidelineActivity;
import org.obvoria.obvoria_patient.module.homepage.RehabilitationGuidanceActivity;
import org.obvoria.obvoria_patient.response.FollowUpBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 康复管理界面
 */

public class RecoveryFragment extends MyBaseFragment {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and set to null by unbind in
     * onDestroy.
     */
    @Bind(R.id.rl_no_operate)
    RelativeLayout rlNoOperate;
    @Bind(R.id.tv_not_need_follow_up)
    TextView tvNotNeedFollowUp;
    @Bind(R.id.rl_operate_days)
    RelativeLayout rlOperateDays;
    @Bind(R.id.tv_operateTime)
    TextView tvOperateTime;
    @Bind(R.id.tv_notice)
    TextView tvNotice;
    @Bind(R.id.ll_notice1)
    LinearLayout llNotice1;
    @Bind(R.id.ll_notice2)
    LinearLayout llNotice2;
    @Bind(R.id.ll_notice3)
    LinearLayout llNotice3;
    @Bind(R.id.ll_notice4)
    LinearLayout llNotice4;
    @Bind(R.id.ll_notice5)
    LinearLayout llNotice5;
    @Bind(R.id.rv_follow_up_list)
    RecyclerView rvFollowUp;
    @Bind(R.id.ll_follow_up_guideline)
    LinearLayout llFollowUpGuideline;
    @Bind(R.id.tv_operate_tip)
    TextView tvOperateTip;
    @Bind(R.id.ll_recovery_notice)
    LinearLayout llRecoveryNotice;
    @Bind(R.id.ll_operate)
    LinearLayout llOperate;
    @Bind(R.id.ll_health_help)
    LinearLayout ll_health_help;

    /**
     * Visit rows from the last successful follow-up response; getData refills it on each success
     * and copies it into the adapter.
     */
    private List<FollowUpBean.VisitInfo> followUpRvBeanList;
    private FollowUpRvAdapter followUpAdapter;

    private UserDataCacheController userDataCacheController;

    /**
     * Becomes true only at the end of init; the refresh event handler ignores events until then.
     */
    private boolean hasLoadFinished;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recovery2;
    }

    @Override
    protected void dealArgument(Bundle bundle) {

    }

    /**
     * 初始化界面,并请求资料状态和医生价格
     */
    @Override
    protected void init(View view) {
        // The cache controller must be assigned before initViewData, which reads the patient type
        // from it. The cached values paint the panels at once, and getInfoStatus later repaints
        // them with the server's status.
        AppCore appCore = AppCore.getInstance();
        PatientCaseService pcs = appCore.getPatientCaseService();
        pcs.init();
        userDataCacheController = UserDataCacheController.getInstance();
        LogUtils.d(TAG, "hasLoadFinished--1", hasLoadFinished);
        initView();
        initViewData();
        getInfoStatus();
        // Type "3" is sent as the contact type for the default doctor's price; the response only
        // updates the cached visit price.
        getDocPrice("3");
        // Set last so that refresh events arriving during setup do not trigger getData.
        hasLoadFinished = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the follow-up list each time the fragment returns to the
        // foreground.
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding after the base class has built the view fills the @Bind fields; unbind in
        // onDestroy undoes this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }


    @Override
    public void onClick(View v) {
        // Only the two views registered in initView send clicks here; any other id does nothing.
        if (v.getId() == R.id.ll_health_help) {
            gotoNextActivity(RehabilitationGuidanceActivity.class);
        } else if (v.getId() == R.id.ll_follow_up_guideline) {
            gotoNextActivity(FollowUpGuidelineActivity.class);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        ll_health_help.setOnClickListener(this);
        llFollowUpGuideline.setOnClickListener(this);

        // A fixed size lets the RecyclerView skip measuring itself again when the adapter's
        // contents change.
        rvFollowUp.setHasFixedSize(true);

        // With nested scrolling off, scrolling is left to the enclosing layout; not being
        // focusable keeps the list from taking focus.
        rvFollowUp.setNestedScrollingEnabled(false);
        rvFollowUp.setFocusable(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFollowUp.setLayoutManager(linearLayoutManager);

        // The list starts empty and is shared with getData, which fills it once the server
        // responds.
        followUpRvBeanList = new ArrayList<>();

        followUpAdapter = new FollowUpRvAdapter(mBaseActivity, followUpRvBeanList);

        rvFollowUp.setAdapter(followUpAdapter);

    }

    public void getInfoStatus() {
        PatientApi
                .getInstance()
                .getPersonalInfoStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<InfoStatusBean>(mBaseActivity) {
                    @Override
                    public void onSuccess(InfoStatusBean bean) {
                        // Both values are stored before the view check, so they are kept even when
                        // the views are already gone.
                        mUserData.setAllowfollowdoctor(bean.getAllowFollowDoctor());
                        mUserData.setInfostatus(bean.getInfoStatus());
                        // The views are gone once unbind has set the bound fields to null.
                        if (llOperate != null)
                            initViewData(bean.getInfoStatus());

                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }
    /**
     * 请求info_Status==0的时候才显示
     */
    private void initViewData(String status) {
        // This follows the same branching as the no-argument version, except that the server's
        // status replaces the cached one in the "0" case. Types "-1" and "1" show the no-operation
        // panel with their own message, and any other type leaves visibility as it was. In the "0"
        // case, equals is called on status, so status must not be null.
        String patientType = userDataCacheController.getPatientType();
        LogUtils.d(TAG, "patientType", patientType);
        switch (patientType) {
            case "-1":
                llOperate.setVisibility(View.GONE);
                rlNoOperate.setVisibility(View.VISIBLE);
                tvNotNeedFollowUp.setText("您没有关联医生，不能随访");
                break;
            case "0":
                LogUtils.d(TAG, "status", status);
                if (status.equals("0")) {
                    llOperate.setVisibility(View.VISIBLE);
                    rlNoOperate.setVisibility(View.GONE);
                    showOperateView();
                } else {
                    llOperate.setVisibility(View.GONE);
                    rlNoOperate.setVisibility(View.VISIBLE);
                }

                break;
            case "1":
                llOperate.setVisibility(View.GONE);
                rlNoOperate.setVisibility(View.VISIBLE);
                tvNotNeedFollowUp.setText("您是门诊病人,不需要随访");
                break;
        }
    }

    /**
     * 根据缓存的病人类型和资料状态显示界面
     */
    private void initViewData() {

        // For patient type "0", the operation panel is shown only when the cached info status is
        // "0"; otherwise the no-operation panel is shown and its message text is left unchanged.
        String patientType = userDataCacheController.getPatientType();
        LogUtils.d(TAG, "patientType", patientType);
        switch (patientType) {
            case "-1":
                llOperate.setVisibility(View.GONE);
                rlNoOperate.setVisibility(View.VISIBLE);
                tvNotNeedFollowUp.setText("您没有关联医生，不能随访");
                break;
            case "0":
                String status = userDataCacheController.getInfostatus();
                LogUtils.d(TAG, "status", status);
                if (status.equals("0")) {
                    llOperate.setVisibility(View.VISIBLE);
                    rlNoOperate.setVisibility(View.GONE);
                    showOperateView();
                } else {
                    llOperate.setVisibility(View.GONE);
                    rlNoOperate.setVisibility(View.VISIBLE);
                }

                break;
            case "1":
                llOperate.setVisibility(View.GONE);
                rlNoOperate.setVisibility(View.VISIBLE);
                tvNotNeedFollowUp.setText("您是门诊病人,不需要随访");
                break;
        }
    }

    /**
     * 显示手术时间、术后天数及对应提示
     */
    private void showOperateView() {
        // The cached disease time is parsed as a whole number. An empty or non-numeric value
        // throws, is caught below, and leaves the tip and day count unfilled, although both
        // containers have already been made visible.
        String diseaseTime = userDataCacheController.getDiseaseTime();
        LogUtils.d(TAG, "diseaseTime---" + diseaseTime);
        llRecoveryNotice.setVisibility(View.VISIBLE);
        tvOperateTip.setVisibility(View.VISIBLE);

        try {
            long diseaseTimeDouble = Long.parseLong(diseaseTime);
            String operateDate = DateUtil.formatDate3(diseaseTimeDouble);
            String msg = "您的手术时间是" + operateDate + "，需要在术后的1、2、3月上传随访，并在之后每3个月上传随访。请在随访前准备好心脏彩超、动态心电图的检查报告。";
            tvOperateTip.setText(msg);
            // The stored time is treated as seconds: formatDate3 is given the raw value, and
            // multiplying by 1000 gives the milliseconds that Date expects.
            diseaseTimeDouble = diseaseTimeDouble * 1000;
            Date operateRealDate = new Date(diseaseTimeDouble);//手术日期
            Date snowDate = new Date();//今天的日期
            int operationDays = DateUtil.daysBetween(operateRealDate, snowDate);//距手术第几天
            String operateTime = "术后" + "\n" + operationDays + "天";

            SpannableString spanText = new SpannableString(operateTime);
            // The span runs from index 2 up to, but not including, the last character, so it
            // enlarges the newline and the digits but not the final "天". For 45 days the text
            // "术后\n45天" has length 6, so indices 2 to 4 are drawn 1.5 times larger.
            spanText.setSpan(new RelativeSizeSpan(1.5f), 2, operateTime.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小

            tvOperateTime.setText(spanText);//随访指南手术下距手术X天
            showNotice(operationDays);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showNotice(int operationDays) {
        // Hiding all five first leaves exactly one notice visible, because the branches below
        // cover every int. At most 2 days, including negative counts, shows the first; 3 to 7
        // shows the second; 8 to 30 the third; 31 to 92 the fourth; above 92 the fifth. For
        // example, 45 days shows llNotice4.
        setAllNoticeGone();//初始化，设置不显示
        if (operationDays <= 2) {
            llNotice1.setVisibility(View.VISIBLE);//显示-0-2天
        } else if (operationDays > 2 && operationDays <= 7) {
            llNotice2.setVisibility(View.VISIBLE);//显示-2-7天
        } else if (operationDays > 7 && operationDays <= 30) {
            llNotice3.setVisibility(View.VISIBLE);//显示-8-30天
        } else if (operationDays > 30 && operationDays <= 92) {
            llNotice4.setVisibility(View.VISIBLE);//显示-30-92天
        } else if (operationDays > 92) {
            llNotice5.setVisibility(View.VISIBLE);//显示-大于92天
        }

    }

    /**
     * 获取随访数据
     */
    public void getData() {
        // The controller is fetched here too, so this method does not depend on init having run
        // first.
        if (userDataCacheController == null) {
            userDataCacheController = UserDataCacheController.getInstance();
        }
        // The list is requested only for patient type "0" with info status "0", the same case in
        // which the operation panel is shown. Both cached values must be non-null for these equals
        // calls.
        if (userDataCacheController.getInfostatus().equals("0") && userDataCacheController.getPatientType().equals("0")) {
            String operationTime = userDataCacheController.getDiseaseTime();//获取手术时间
            PatientApi
                    .getInstance()
                    .getFollowUpData(operationTime)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new QuitBaseSubscriber<FollowUpBean>(mBaseActivity) {
                        @Override
                        public void onSuccess(FollowUpBean bean) {
                            // A null view means the fragment was unbound while the request was
                            // running, so the response is dropped.
                            if (rlNoOperate == null)
                                return;
                            userDataCacheController.getDiseaseTime();
                            rlNoOperate.setVisibility(View.GONE);
                            llOperate.setVisibility(View.VISIBLE);
                            // The response rows go into the fragment's list first and then into
                            // the adapter's mVisitInfoList, after which notifyDataSetChanged makes
                            // the RecyclerView redraw.
                            followUpRvBeanList.clear();
                            followUpRvBeanList.addAll(bean.visitInfoList);
                            followUpAdapter.mVisitInfoList.clear();
                            followUpAdapter.mVisitInfoList.addAll(followUpRvBeanList);
                            followUpAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
            // Started right after the follow-up request without waiting for it, and only in the
            // same type and status case.
            getHealthPeaNumber();
        }


    }

    public void getHealthPeaNumber() {
        // Both callbacks are empty, so this fragment takes no action on the result.
        CommonApiUtil.getInstance().getHealthPeaNumber(mBaseActivity, new CommonApiUtil.Callback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * 设置所有的notice不显示
     */
    private void setAllNoticeGone() {
        llNotice1.setVisibility(View.GONE);
        llNotice2.setVisibility(View.GONE);
        llNotice3.setVisibility(View.GONE);
        llNotice4.setVisibility(View.GONE);
        llNotice5.setVisibility(View.GONE);
    }


    private void getDocPrice(String type) {
        DocPriceBean docPriceBean = new DocPriceBean();
        docPriceBean.setToken(userDataCacheController.getToken());
        docPriceBean.setDocId(userDataCacheController.getDefaultDoctorId());
        docPriceBean.setContactType(type);

        // The price request is skipped when no default doctor id is cached.
        if (!TextUtils.isEmpty(userDataCacheController.getDefaultDoctorId())) {
            PatientApi
                    .getInstance()
                    .getPrivateDocPrice(type + "", userDataCacheController.getDefaultDoctorId() + "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new QuitBaseSubscriber<DocPriceBean>(getActivity()) {
                        @Override
                        public void onSuccess(DocPriceBean docPriceBean) {
                            LogUtils.d(TAG, "DocPriceBean" + docPriceBean.toString());
                            try {
                                // The visit price is the discount times the health pea plus the
                                // gift amount, truncated to an int. For example, discount 0.8,
                                // health pea 50 and gift 10 give 40 + 10 = 50, cached as "50". A
                                // missing or non-numeric field throws, is caught, and leaves the
                                // cached price unchanged.
                                double discount = Double.parseDouble(docPriceBean.getDiscount());
                                int giftAmount = Integer.parseInt(docPriceBean.getGiftAmount());
                                int healthPea = Integer.parseInt(docPriceBean.getHealthpea());
                                int healthPeaMoney = (int) (discount * healthPea + giftAmount);
                                userDataCacheController.setVisitPrice(healthPeaMoney + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabFragmentRefreshEvent myEvent) {
        // Only events for tab index 1 trigger a reload, and only after init has finished and while
        // the views are still bound.
        if (myEvent.indexOfFragment == 1 && hasLoadFinished && tvNotice != null && rlNoOperate != null) {
            getData();
        }
    }

}

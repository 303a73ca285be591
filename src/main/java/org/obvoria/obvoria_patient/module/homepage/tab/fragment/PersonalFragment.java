/*
 * Shows the patient's personal-center tab: name, age, avatar, VIP badge, health-pea balance and a
 * set of rows that open other screens. init fills the name, age and avatar from cached user data,
 * attaches the row listeners and then marks the tab as loaded. refreshData reloads the avatar, VIP
 * level and balance on every resume, and also on a TabFragmentRefreshEvent with index 3 once
 * loading has finished. Most rows, and the refresh itself, check the cached info status first:
 * when it equals "1", rows open the info-status dialog instead of navigating, and refreshData does
 * nothing. Views are bound in onCreateView and cleared in onDestroyView, so the network callbacks
 * null-check the views before writing to them.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.bean.net.PersonalInfoBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.event.TabFragmentRefreshEvent;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderActivity;
import org.obvoria.obvoria_patient.module.feedback.Help_FeedbackActivity;
import org.obvoria.obvoria_patient.module.loginabout.CommonDialog;
import org.obvoria.obvoria_patient.module.patientcase.activity.ShouShuXuZhiActivity;
import org.obvoria.obvoria_patient.module.pay.PaymentCenterActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyInfoActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyTicketActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyWalletActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.RecoveryCourseActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.SettingActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.IDCardUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.utils.GlideCircleTransform;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的界面视图
 */

public class PersonalFragment extends MyBaseFragment {

    @Bind(R.id.tv_number_health_pea)
    TextView tvNumberHealthPea;

    @Bind(R.id.img_personal_center_avatar)
    ImageView imgPersonalCenterAvatar;

    @Bind(R.id.txt_personal_center_name)
    TextView txtPersonalCenterName;

    @Bind(R.id.txt_personal_center_age)
    TextView txtPersonalCenterAge;

    /**
     * The top-up area is declared as a LinearLayout. The binder casts to whatever type is declared
     * here, so a change to this type must match the view in the layout.
     */
    @Bind(R.id.rl_health_pea_top_up)
    LinearLayout rlHealthPeaTopUp;
    @Bind(R.id.rl_recovery)
    RelativeLayout rlRecovery;
    @Bind(R.id.rl_surgery_appointment)
    RelativeLayout rlSurgeryAppointment;
    @Bind(R.id.rl_my_doc)
    RelativeLayout rlMyDoc;
    @Bind(R.id.rl_my_wallet)
    RelativeLayout rlMyWallet;
    @Bind(R.id.rl_help_feedback)
    RelativeLayout rlHelpFeedBack;
    @Bind(R.id.rl_set_up)
    RelativeLayout rlSetUp;
    @Bind(R.id.rl_personal_center_top)
    RelativeLayout rlPersonalCenterTop;
    @Bind(R.id.iv_vipLevel)
    ImageView ivVipLevel;
    /**
     * Red dot that setVisiableRed toggles and that is hidden once the order screen has been
     * opened.
     */
    @Bind(R.id.red)
    ImageView mRed;

    /**
     * Set at the end of init. Until then the refresh event is ignored, so an event cannot trigger
     * a reload before the views are filled and the listeners are attached.
     */
    private boolean hasLoadFinished;

    @Bind(R.id.rl_ticket)
    RelativeLayout rlTicket;

    String cacheHealthPea = "";

    /**
     * Uses INVISIBLE rather than GONE, so the dot keeps its space and the layout does not shift.
     * The null check turns the call into a no-op after the views have been unbound.
     */
    public void setVisiableRed(boolean isVisiable) {
        if (mRed != null)
            mRed.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void dealArgument(Bundle argument) {

    }

    /**
     * Order matters here. Text and avatar are filled and the listeners are attached before
     * hasLoadFinished is set, and only that flag lets the refresh event through.
     */
    @Override
    protected void init(View view) {
        initData();
        initListener();
        hasLoadFinished = true;
    }

    //获取个人信息
    private void getPersonalInfo() {
        // The request is subscribed on the IO scheduler and observed on the Android main thread,
        // so onSuccess may update views directly.
        PatientApi.getInstance()
                .getPersonalInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<PersonalInfoBean>(mBaseActivity) {
                    @Override
                    public void onSuccess(PersonalInfoBean bean) {
                        // The VIP level string is used directly as an index into this list. For
                        // example, "0" selects vip and "3" selects vip3, so the ten entries cover
                        // levels 0 through 9.
                        int[] icon = {R.mipmap.vip, R.mipmap.vip1, R.mipmap.vip2, R.mipmap.vip3, R.mipmap.vip4, R.mipmap.vip5, R.mipmap.vip6, R.mipmap.vip7, R.mipmap.vip8, R.mipmap.vip9};
                        int vipLevel = Integer.parseInt(bean.getVipLevel());
                        if (ivVipLevel != null)
                            ivVipLevel.setImageResource(icon[vipLevel]);
                    }

                    // A failed request leaves whatever badge is already shown.
                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * Age is computed from the cached ID card number. Any exception from that computation is
     * printed and the age text is not set, while the name and the avatar are still filled.
     */
    private void initData() {
        txtPersonalCenterName.setText(mUserData.getName());
        try {
            txtPersonalCenterAge.setText(IDCardUtil.getAgeByIDCard(mUserData.getIdCard()) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadHeadPic();

    }

    /**
     * Fetches the balance through CommonApiUtil and shows it as a whole number. When the request
     * fails, it falls back to the balance cached in the user data.
     */
    public void getHealthPeaNumber() {
        CommonApiUtil.getInstance().getHealthPeaNumber(mBaseActivity, new CommonApiUtil.Callback() {
            @Override
            public void onSuccess(String bean) {

                String thisHealthPea = bean;
                // A null or empty response shows 0 and is not parsed.
                double d = 0;
                if (thisHealthPea != null && !thisHealthPea.equals("")) {
                    d = Double.parseDouble(thisHealthPea);
                }
                // %.0f prints no decimals and rounds the value, so for example "12.6" is shown as
                // 13 and "12.4" as 12.
                if (tvNumberHealthPea != null)
                    tvNumberHealthPea.setText(String.format(Locale.CHINESE, "%.0f", d));
            }

            @Override
            public void onFailed() {
                // When the cached value is null or empty, or the view has been unbound, nothing is
                // written and the current text stays.
                String string = mUserData.getCacheHealthPea();
                if (string!=null&&!string.equals("")&&tvNumberHealthPea != null){
                    double d =  Double.parseDouble(string);
                    tvNumberHealthPea.setText(String.format(Locale.CHINESE, "%.0f", d));
                }
            }
        });
    }

    /**
     * Every listener here except settings, coupons and my doctor checks the cached info status
     * first. A value of "1" opens CommonDialog's info-status dialog instead of the target screen.
     */
    private void initListener() {
        rlHealthPeaTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDataCacheController.getInstance().getInfostatus().equals("1")) {
                    CommonDialog.getInstance().showInfoStatusDialog(getActivity());
                } else {
                    gotoNextActivity(PaymentCenterActivity.class);
                }
            }
        });
        //充值
        findView(R.id.txt_personal_center_recharge).setOnClickListener(new View.OnClickListener() {
            // The recharge label is looked up through findView rather than bound. It opens the
            // same payment screen, under the same check, as the top-up row above.
            @Override
            public void onClick(View v) {
                if (UserDataCacheController.getInstance().getInfostatus().equals("1")) {
                    CommonDialog.getInstance().showInfoStatusDialog(getActivity());
                } else {
                    gotoNextActivity(PaymentCenterActivity.class);
                }
            }
        });

        //康复教育
        rlRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDataCacheController.getInstance().getInfostatus().equals("1")) {
                    CommonDialog.getInstance().showInfoStatusDialog(getActivity());
                } else {
                    gotoNextActivity(RecoveryCourseActivity.class);
                }
            }
        });

        rlSurgeryAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDataCacheController.getInstance().getInfostatus().equals("1")) {
                    CommonDialog.getInstance().showInfoStatusDialog(getActivity());
                } else {
                    gotoNextActivity(ShouShuXuZhiActivity.class);
                }
            }
        });
        //我的医生
        rlMyDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row never navigates; it only shows a toast.
                showToast("该功能未开放");
            }
        });
        //我的钱包
        rlMyWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDataCacheController.getInstance().getInfostatus().equals("1")) {
                    CommonDialog.getInstance().showInfoStatusDialog(getActivity());
                } else {
                    gotoNextActivity(MyWalletActivity.class);
                }
            }
        });
        //帮助与反馈
        rlHelpFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDataCacheController.getInstance().getInfostatus().equals("1")) {
                    CommonDialog.getInstance().showInfoStatusDialog(getActivity());
                } else {
                    gotoNextActivity(Help_FeedbackActivity.class);
                }
            }
        });
        //设置
        rlSetUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens without the info-status check, so it stays reachable in every
                // status.
                gotoNextActivity(SettingActivity.class);
            }
        });
        //个人中心顶部信息
        rlPersonalCenterTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDataCacheController.getInstance().getInfostatus().equals("1")) {
                    CommonDialog.getInstance().showInfoStatusDialog(getActivity());
                } else {
                    gotoNextActivity(MyInfoActivity.class);
                }
            }
        });
//优惠券
        rlTicket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Coupons likewise open without the info-status check.
                gotoNextActivity(MyTicketActivity.class);
            }
        });


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Binds the fields against the root view returned by the base class; the fields stay null
     * until this call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Unbinding after super clears every bound field. This is why setVisiableRed and the network
     * callbacks check for null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Runs each time the tab returns to the foreground, without checking hasLoadFinished.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Does nothing at all while the info status is "1", so the avatar, VIP badge and balance are
     * not refreshed in that state. The two requests each update their own view when their response
     * arrives.
     */
    public void refreshData() {
        if (!UserDataCacheController.getInstance().getInfostatus().equals("1")) {
            loadHeadPic();
            getPersonalInfo();
            getHealthPeaNumber();
        }

    }


    /**
     * A null or empty path skips loading and leaves the current image. Otherwise the URL is the
     * PIC_URL_GET prefix followed by the stored path; a failed load shows default_avatar, the
     * image is cropped to a circle, and DiskCacheStrategy.RESULT keeps the transformed image on
     * disk.
     */
    private void loadHeadPic() {
        String headPic = mUserData.getHeadPicture();
        if (!TextUtils.isEmpty(headPic)) {
            LogUtils.d(TAG, "headpic", headPic);
            Glide.with(getActivity())
                    .load(CommonParameter.PIC_URL_GET + headPic)
                    .error(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(imgPersonalCenterAvatar);
        }
    }

    /**
     * Only events carrying index 3 refresh this fragment, and the hasLoadFinished guard drops any
     * event that arrives before init has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabFragmentRefreshEvent event) {
        if (event.indexOfFragment == 3 && hasLoadFinished) {
            refreshData();
        }
    }

    /**
     * Uses the same info-status gate as the other rows. The red dot is cleared only after the
     * order screen has been started; when the dialog is shown instead, the dot stays visible.
     */
    @OnClick(R.id.rl_order)
    public void onOrderClick(View view) {
        if (UserDataCacheController.getInstance().getInfostatus().equals("1")) {
            CommonDialog.getInstance().showInfoStatusDialog(getActivity());
        } else {
            //新消息红点需手动去除
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            startActivity(intent);
            setVisiableRed(false);

        }

    }


}

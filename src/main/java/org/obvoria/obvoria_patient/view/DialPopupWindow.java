/*
 * Full-screen bottom popup that shows the price of a text, phone or single private-advisor
 * consultation against the user's health-bean balance, and sends the next-step button either to
 * recharging or to starting the consultation. The constructor starts two requests, one for the
 * balance and one for the doctor price. Each answer ends in initData, which draws nothing until
 * the balance is known, so the screen is drawn once the balance arrives and again after each later
 * price answer. Prices pass through UserDataCacheController: getDocPrice computes and stores them,
 * and initData and the click handler read them back.
 */
package org.obvoria.obvoria_patient.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.bean.DocPriceBean;
import org.obvoria.obvoria_patient.module.chat.FillInConsultationActivity;
import org.obvoria.obvoria_patient.module.healthbean.HealthBeanInsufficientActivity;
import org.obvoria.obvoria_patient.module.homepage.TelephoneBookingActivity;
import org.obvoria.obvoria_patient.module.pay.GoPayActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.ParseUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能描述：点击打电话选好选项后的弹窗
 */

public class DialPopupWindow extends PopupWindow {

    /**
     * Sliding panel with the consultation details; initAnimation animates it in and dismiss
     * animates it out.
     */
    private LinearLayout llPopupwindow;
    /**
     * Dimmed cover behind the panel; tapping it dismisses the popup.
     */
    private FrameLayout flCover;

    private String TAG = getClass().getSimpleName();
    private TextView mMoney, tvDocName, tvPaymentRate, tvMaximumTime, tvConsultantType,
            tvConsultantTip, tvConsultantTicket, tvNextStep, tvCancel;
    private ImageView ivIconType;

    private Context mContext;
    /**
     * Health-bean balance; it stays null until the balance request succeeds, and while it is null
     * initData draws nothing and the next-step button ignores clicks.
     */
    private Double remaining;
    private String from;  //”tuwen",  "ecg_tuwen", "phone_ask", "privateDocOnce"
    /**
     * Called instead of opening a screen when privateDocOnce has enough balance.
     */
    private OnStartClickListener mOnStartClickListener;
    private String priceType = "0"; //图文是0, 电话是1, 私人顾问单次是4
    /**
     * Doctor whose price getDocPrice requests, chosen from the cache according to from.
     */
    private String docId;

    // 心图图文之间
    private boolean isEcgTuwenConsult;
    /**
     * Set only by setMeasureIdAndPicUrl; when isEcgTuwenConsult is true, the text-consultation
     * screen receives these two values with from set to ecg.
     */
    private String measureId = "";
    private String ecgPicUrl = "";

    // 注入
    @Inject
    UserDataCacheController userDataCacheController;

    /**
     * Every constructor ends in the four-argument one.
     */
    public DialPopupWindow(final Context context, String type) {
        this(context, type, null);
    }

    public DialPopupWindow(final Context context, String type, AttributeSet attrs) {
        this(context, type, attrs, 0);
    }

    public DialPopupWindow(final Context context, String type, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: initView sets from and mContext and finds the views that initAnimation
        // and initListener use, and getDocPrice switches on from.
        initView(context, type);
        initAnimation();
        initListener();
        getDocPrice();
    }

    /**
     * Keeps from and the context, injects dependencies, builds a full-screen focusable popup, then
     * asks for the balance.
     */
    private void initView(Context context, String from) {
        this.from = from;
        mContext = context;
        // Fills userDataCacheController through the application's Dagger component; initData and
        // the click handler read that field.
        MainApplication.getApplication().getComponent().inject(this); //注入
        View view = View.inflate(context, R.layout.dial_popwindow, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        // remaining is still null here, before any balance answer has arrived.
        String remainingString = String.format(Locale.CHINESE, "%.0f", remaining);
        initView(context, view, remainingString);


        // 获取健康豆剩余数
        CommonApiUtil.getInstance().getHealthPeaNumber(context, new CommonApiUtil.Callback() {
            @Override
            public void onSuccess(String s) {
                // Stores the balance first so that the initData call below can draw.
                remaining = Double.parseDouble(s);
                if (!TextUtils.isEmpty(s)) {
                    mMoney.setText(s);
                }
                initData();
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Binds the view fields and shows the initial balance text; every later step uses these
     * fields.
     */
    private void initView(Context context, View view, String remainingString) {
        mMoney = (TextView) view.findViewById(R.id.my_healthPea);
        mMoney.setText(remainingString);
        tvDocName = (TextView) view.findViewById(R.id.tv_doctor);
        tvPaymentRate = (TextView) view.findViewById(R.id.payment_rate);
        tvMaximumTime = (TextView) view.findViewById(R.id.maximum_time);
        ivIconType = (ImageView) view.findViewById(R.id.icon_type);
        tvConsultantType = (TextView) view.findViewById(R.id.tv_dial_type);
        tvNextStep = (TextView) view.findViewById(R.id.next_step_text);
        tvConsultantTicket = (TextView) view.findViewById(R.id.consultant_ticket);
        tvConsultantTip = (TextView) view.findViewById(R.id.consultant_tip);
        tvCancel = (TextView) view.findViewById(R.id.cancel_consultant);
        flCover = (FrameLayout) view.findViewById(R.id.fl_cover);
        llPopupwindow = (LinearLayout) view.findViewById(R.id.ll_popupwindow);
    }

    /**
     * Requests the doctor price for the current type on an io thread and handles the answer on the
     * main thread, where the price is cached and the screen redrawn.
     */
    private void getDocPrice() {
        // Maps from to a price type and a doctor: phone_ask uses type 1 and the default doctor,
        // privateDocOnce uses type 4 and the single-use private doctor, and everything else uses
        // type 0 and the default doctor.
        switch (from) {
            case "phone_ask":
                priceType = "1";
                docId = UserDataCacheController.getInstance().getDefaultDoctorId();
                break;
            case "privateDocOnce":
                priceType = "4";
                docId = UserDataCacheController.getInstance().getPrivateDocIdOnce();
                break;
            case "tuwen":
            case "ecg_tuwen":
            default:
                priceType = "0";
                docId = UserDataCacheController.getInstance().getDefaultDoctorId();
                break;
        }

        // onError is empty, so a failed request leaves the cached prices as they were and triggers
        // no redraw.
        PatientApi.getInstance().getPrivateDocPrice(priceType + "", docId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DocPriceBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(final DocPriceBean docPriceBean) {
                        LogUtils.d(TAG, "DocPriceBean" + docPriceBean.toString());
                        try {
                            double discount = Double.parseDouble(docPriceBean.getDiscount());
                            int giftAmount = Integer.parseInt(docPriceBean.getGiftAmount());
                            int healthpea = Integer.parseInt(docPriceBean.getHealthpea());
                            // The price is healthpea times discount plus giftAmount, cut to an
                            // int: healthpea 99, discount 0.5 and giftAmount 5 give 54.5, stored
                            // as 54.
                            int price = (int) (healthpea * discount + giftAmount);
                            // Writes the price to the cache slot that initData reads for this
                            // type; types 4 and 2 share the private-advisor slot.
                            switch (priceType) {
                                case "0":
                                    UserDataCacheController.getInstance().setTuwenprice("" + price);
                                    break;
                                case "1":
                                    UserDataCacheController.getInstance().setDialprice("" + price);
                                    break;
                                case "4":
                                case "2":
                                    UserDataCacheController.getInstance().setPrivatedocprice("" + price);
                                    break;
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged; initData still runs with whatever
                            // price the cache already held.
                            LogUtils.e(TAG, "getDocPrice", "Exception", docPriceBean.getErr_msg());
                            e.printStackTrace();
                        }
                        initData();
                    }
                });
    }

    private void initData() {
        // Both the price callback and the balance callback come here, and nothing is drawn until
        // the balance is known.
        if (remaining == null) {
            return;
        }
        switch (from) {
            case "tuwen":
            case "ecg_tuwen":  //心图
                tvConsultantType.setText("图文咨询");
                tvDocName.setText(userDataCacheController.getDefaultDoctorName());
                tvPaymentRate.setText(ParseUtil.parseStringToInt(userDataCacheController.getTuwenprice()) + "健康豆/次");
                tvMaximumTime.setVisibility(View.GONE);
                ivIconType.setImageResource(R.drawable.icon_tuwenzixun);

                // A short balance switches the button to recharging and shows the gap in red: a
                // price of 50 and a balance of 30 show 20.
                if (remaining < Integer.parseInt(userDataCacheController.getTuwenprice())) {  //余额不足
                    tvNextStep.setText("去充值");
                    // %.0f rounds the difference to a whole number, so a balance of 29.6 against a
                    // price of 50 shows 20.
                    String diff = String.format(Locale.CHINESE, "%.0f", Double.valueOf(Integer.parseInt(userDataCacheController.getTuwenprice()) - remaining));
                    tvConsultantTip.setText("您还需要充值" + diff + "健康豆来发起一次图文问诊");
                    tvConsultantTip.setTextColor(mContext.getResources().getColor(R.color.red));
                } else { //余额充足
                    tvNextStep.setText("开始咨询");
                    tvConsultantTip.setText("您需要" + Integer.parseInt(userDataCacheController.getTuwenprice()) + "的健康豆来发起一次图文问诊");
                }
                tvConsultantTicket.setText("图文问诊券：0张"); // TODO: 问诊券
                break;
            case "privateDocOnce": //私人顾问单次
                tvConsultantType.setText("私人顾问");
                tvDocName.setText(userDataCacheController.getDefaultDoctorName());
                // Parsed once and reused for the label, the balance check and the gap.
                int privateDocPrice = ParseUtil.parseStringToInt(userDataCacheController.getPrivatedocprice());
                tvPaymentRate.setText(privateDocPrice + "健康豆/次");
                tvMaximumTime.setVisibility(View.GONE);
                ivIconType.setImageResource(R.drawable.icon_tuwenzixun);
                if (remaining < privateDocPrice) {  //余额不足
                    tvNextStep.setText("去充值");
                    String diff = String.format(Locale.CHINESE, "%.0f", Double.valueOf(privateDocPrice - remaining));
                    tvConsultantTip.setText("您还需要充值" + diff + "健康豆来发起一次健康顾问");
                    tvConsultantTip.setTextColor(mContext.getResources().getColor(R.color.red));
                } else { //余额充足
                    tvNextStep.setText("开始咨询");
                    tvConsultantTip.setText("您需要" + privateDocPrice + "健康豆来发起一次健康顾问");
                }
                // The private advisor has no ticket count, so the line is hidden.
                tvConsultantTicket.setVisibility(View.GONE);
                break;
            case "phone_ask":
                tvConsultantType.setText("电话问诊");
                tvDocName.setText(userDataCacheController.getDefaultDoctorName());
                // The rate label shows the stored phone price divided by 10 with integer division,
                // so 155 shows 15 per minute, while the balance check below uses the full stored
                // price.
                tvPaymentRate.setText(Integer.parseInt(userDataCacheController.getDialprice()) / 10 + "健康豆/分钟");
                tvPaymentRate.setTextSize(15f);
                // Only the phone consultation shows the maximum-time line.
                tvMaximumTime.setVisibility(View.VISIBLE);
                ivIconType.setImageResource(R.drawable.icon_dianhuawenzhen);
                if (remaining < Integer.parseInt(userDataCacheController.getDialprice())) {  //余额不足
                    tvNextStep.setText("去充值");
                    String diff = String.format(Locale.CHINESE, "%.0f", Double.valueOf(Integer.parseInt(userDataCacheController.getDialprice()) - remaining));
                    tvConsultantTip.setText("您还需要充值" + diff + "的健康豆来发起一次电话问诊");
                    tvConsultantTip.setTextColor(mContext.getResources().getColor(R.color.red));
                } else { //余额充足
                    tvNextStep.setText("开始咨询");
                    tvConsultantTip.setText("您需要" + Integer.parseInt(userDataCacheController.getDialprice()) + "的健康豆来发起一次电话问诊");
                }
                tvConsultantTicket.setText("电话问诊券：0张");
                break;

            default:
                break;
        }

    }

    private void initAnimation() {
        //底部弹高块,显示动画
        Animation startAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_slide_up);
        // The panel slides up while the cover fades in over 300 ms; both are then made visible.
        llPopupwindow.startAnimation(startAnimation);
        //初始化蒙层动画,显示动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        flCover.startAnimation(alphaAnimation);
        llPopupwindow.setVisibility(View.VISIBLE);
        flCover.setVisibility(View.VISIBLE);
    }

    /**
     * The cover and the cancel button both close the popup; the next-step button chooses between
     * recharging and starting a consultation, based on the cached price and the balance.
     */
    private void initListener() {
        flCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvNextStep.setOnClickListener(view -> {
            if (remaining == null) {
                return;
            }
            switch (from) {  // 跳转界面
                case "tuwen":   //图文
                case "ecg_tuwen":  //心图
                    // A text consultation with a short balance goes to payment and passes the
                    // missing amount as a double: a price of 50 and a balance of 30.0 give 20.0.
                    if (remaining < Integer.parseInt(userDataCacheController.getTuwenprice())) { // 余额不足, 去充值
                        int privatePrice = Integer.parseInt(userDataCacheController.getTuwenprice());
                        Intent intent = new Intent(mContext, GoPayActivity.class);
                        intent.putExtra("from", from);
                        intent.putExtra("recharge_count", privatePrice - remaining);
                        mContext.startActivity(intent);
                        dismiss();
                        return;
                    } else {
                        Intent intent = new Intent(mContext, FillInConsultationActivity.class);
                        // Only setMeasureIdAndPicUrl turns this on; from being ecg_tuwen alone
                        // still sends other.
                        if (isEcgTuwenConsult) {
                            intent.putExtra("from", "ecg");
                            intent.putExtra("measureId", measureId);
                            intent.putExtra("ecgPicUrl", ecgPicUrl);
                        } else {
                            intent.putExtra("from", "other");
                        }
                        mContext.startActivity(intent);
                    }
                    dismiss();
                    break;
                case "privateDocOnce": //私人顾问(单次)
                    int privatePrice = Integer.parseInt(userDataCacheController.getPrivatedocprice());
                    // Uses the same recharge path as the text consultation; with enough balance
                    // the listener decides what happens, and no screen is opened here.
                    if (remaining < privatePrice) { // 余额不足, 去充值
                        Intent intent = new Intent(mContext, GoPayActivity.class);
                        intent.putExtra("from", from);
                        intent.putExtra("recharge_count", privatePrice - remaining);
                        mContext.startActivity(intent);
                        dismiss();
                    } else {
                        if (mOnStartClickListener != null) {
                            mOnStartClickListener.onPrivateDoc();
                        }
                    }
                    break;
                case "phone_ask": //电话咨询
                    // A phone consultation with a short balance opens
                    // HealthBeanInsufficientActivity without an amount, instead of the payment
                    // screen.
                    if (remaining < Integer.parseInt(userDataCacheController.getDialprice())) { // 余额不足, 去充值
                        Intent intent = new Intent(mContext, HealthBeanInsufficientActivity.class);
                        intent.putExtra("from", from);
                        mContext.startActivity(intent);
                        dismiss();
                    } else {
                        Intent intent = new Intent(mContext, TelephoneBookingActivity.class);
                        intent.putExtra("applied", false);
                        intent.putExtra("content", "");
                        mContext.startActivity(intent);
                        dismiss();
                    }
                    break;

            }
            // Reached after every branch except the early return above, so a privateDocOnce start
            // is also closed here after the listener is notified.
            dismiss();
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Call before the button is tapped; these values are read only in the click handler.
     */
    public void setMeasureIdAndPicUrl(String measureId, String ecgPicUrl) {
        this.measureId = measureId;
        this.ecgPicUrl = ecgPicUrl;
        isEcgTuwenConsult = true;
    }

    @Override
    public void dismiss() {
        //向下滑出
        Animation cancleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_slide_down);
        llPopupwindow.startAnimation(cancleAnimation);
        //蒙板渐变消失
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the PopupWindow version, because calling this class's dismiss would start
                // the animations again.
                DialPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flCover.startAnimation(alphaAnimation);
        //重置布局
        llPopupwindow.setVisibility(View.INVISIBLE);
        flCover.setVisibility(View.INVISIBLE);
    }

    public void showPop(View view) {
        // Shown at most once at a time, pinned to the bottom of the window that holds view.
        if (!isShowing()) {
            this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Optional; without a listener, a privateDocOnce start with enough balance only closes the
     * popup.
     */
    public void setOnStartClickListener(OnStartClickListener onStartClickListener) {
        this.mOnStartClickListener = onStartClickListener;
    }

    /**
     * Single callback for starting a private-advisor consultation once the balance covers the
     * price.
     */
    public interface OnStartClickListener {
        void onPrivateDoc();
    }
}

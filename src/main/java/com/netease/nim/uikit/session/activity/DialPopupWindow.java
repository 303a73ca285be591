/*
 * A full-screen popup that shows the user's health-bean balance and the price of either a
 * text-and-image consultation or a phone consultation, then offers a next step or cancel. The
 * constructor runs initView, initAnimation, initListener and initData in that order, and initView
 * must come first because the others use the views and mContext it sets. The balance is parsed
 * once into remaining, which both initData and the next-step click handler compare against the
 * cached prices. Closing always goes through the overridden dismiss, and showPop replays the entry
 * animation before showing.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.UserDataCacheController;

import java.util.Locale;

public class DialPopupWindow extends PopupWindow {

    private Context mContext;
    private ImageView ivIconType;
    private TextView tvConsultantType;
    private TextView tvPaymentRate;
    private TextView tvMaximumTime;
    private TextView tvNextStep;
    private TextView tvConsultantTicket;
    private TextView tvConsultantTip;
    private String from;
    private TextView tvCancel;
    private FrameLayout flCover;
    private LinearLayout llPopupwindow;
    private String TAG = this.getClass().getSimpleName();
    UserDataCacheController userDataCacheController = UserDataCacheController.getInstance();
    /**
     * Balance parsed from the cache when the popup is built, so a recharge made while it is open
     * is not seen until a new popup is created.
     */
    private Double remaining;

    public DialPopupWindow(Context context, String from) {
        this(context, from, null);
    }

    public DialPopupWindow(Context context, String from, AttributeSet attrs) {
        this(context, from, attrs, 0);
    }

    /**
     * The order matters: initAnimation and initListener use views found in initView, and initData
     * reads the from value initView stores.
     */
    public DialPopupWindow(Context context, String from, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, from);
        initAnimation();
        initListener();
        initData();
    }

    /**
     * 初始化下弹框控件.
     */
    private void initView(Context context, String from) {
        this.from = from;
        mContext = context;
        View view = View.inflate(context, R.layout.dial_popwindows, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Focusable, with a background drawable, so the window takes key input and touches as a
        // normal PopupWindow.
        setBackgroundDrawable(new BitmapDrawable());

        // 设置健康豆
        remaining = Double.parseDouble(userDataCacheController.getRemainBean());
        String remainingString = String.format(Locale.CHINESE, "%.0f", remaining);
        TextView tvHealthPea = (TextView) view.findViewById(R.id.my_healthPea);
        tvHealthPea.setText(remainingString);
        TextView tvDoctor = (TextView) view.findViewById(R.id.tv_doctor);
        tvDoctor.setText(new UserDataCacheController(context).getDefaultDoctorName());

        tvPaymentRate = (TextView) view.findViewById(R.id.payment_rate);
        tvMaximumTime = (TextView) view.findViewById(R.id.maximum_time);
        ivIconType = (ImageView) view.findViewById(R.id.icon_type);
        tvConsultantType = (TextView) view.findViewById(R.id.type);
        tvNextStep = (TextView) view.findViewById(R.id.next_step_text);
        tvConsultantTicket = (TextView) view.findViewById(R.id.consultant_ticket);
        tvConsultantTip = (TextView) view.findViewById(R.id.consultant_tip);
        tvCancel = (TextView) view.findViewById(R.id.cancel_consultant);
        flCover = (FrameLayout) view.findViewById(R.id.fl_cover);
        llPopupwindow = (LinearLayout) view.findViewById(R.id.ll_popupwindow);
    }
    private void initData() {
        // from must be non-null; any value other than FROM_TUWEN, not only FROM_PHONE_ASK, takes
        // the phone branch.
        if (from.equals(ConstantUtils.FROM_TUWEN)) {
            tvConsultantType.setText("图文咨询");
            // The cached price must be an integer string, since Integer.parseInt throws on values
            // such as "50.0".
            tvPaymentRate.setText(Integer.parseInt(userDataCacheController.getTuwenprice()) + "健康豆/次");
            tvMaximumTime.setVisibility(View.GONE);
            ivIconType.setImageResource(R.drawable.icon_tuwenzixun);
            // With remaining 30 and price 50, the button reads "去充值" and the tip asks for 50 - 30
            // = 20 more beans, shown in red; with remaining 50 or more it reads "开始咨询".
            if (remaining < Integer.parseInt(userDataCacheController.getTuwenprice())) {
                tvNextStep.setText("去充值");
                String tip = String.format(Locale.CHINESE, "%.0f", Integer.parseInt(userDataCacheController.getTuwenprice()) - remaining);
                tvConsultantTip.setText("您还需要充值" + tip + "的健康豆来发起一次图文问诊");
                tvConsultantTip.setTextColor(mContext.getResources().getColor(R.color.red));
            } else {
                tvNextStep.setText("开始咨询");
                tvConsultantTip.setText("您需要" + Integer.parseInt(userDataCacheController.getTuwenprice()) + "的健康豆来发起一次图文问诊");
            }
            // The coupon count is fixed text and not read from the cache.
            tvConsultantTicket.setText("图文问诊券：0"+"张");
        } else {
            tvConsultantType.setText("电话问诊");
            // Integer division shows a per-minute rate, so a dialprice of 25 displays "2健康豆/分钟",
            // while the balance check below compares against the whole 25.
            tvPaymentRate.setText(Integer.parseInt(userDataCacheController.getDialprice()) / 10 + "健康豆/分钟");
            tvPaymentRate.setTextSize(15);
            tvMaximumTime.setVisibility(View.VISIBLE);
            ivIconType.setImageResource(R.drawable.icon_dianhuawenzhen);
            if (remaining < (Integer.parseInt(userDataCacheController.getDialprice()))) {
                tvNextStep.setText("去充值");
                String tip = String.format(Locale.CHINESE, "%.0f", Integer.parseInt(userDataCacheController.getDialprice()) - remaining);
                tvConsultantTip.setText("您还需要充值" + tip + "的健康豆来发起一次电话问诊");
                tvConsultantTip.setTextColor(mContext.getResources().getColor(R.color.red));
            } else {
                tvNextStep.setText("开始咨询");
                tvConsultantTip.setText("您需要" + Integer.parseInt(userDataCacheController.getDialprice()) + "的健康豆来发起一次电话问诊");
            }
            tvConsultantTicket.setText("电话问诊券：0"+"张");
        }

    }

    private void initAnimation() {
        // 展开的动画
        Animation startAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_slide_up);
        // Plays the slide-up and fade-in, then makes both views visible, since dismiss leaves them
        // INVISIBLE.
        llPopupwindow.startAnimation(startAnimation);

        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        flCover.startAnimation(animation);

        llPopupwindow.setVisibility(View.VISIBLE);
        flCover.setVisibility(View.VISIBLE);
    }
    private void initListener() {
        // 屏幕 遮罩 点击 关闭
        flCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Handles only the FROM_TUWEN origin and rechecks the balance at click time: when short it
        // shows a toast, otherwise it opens FillInConsultationActivity and closes the popup.
        tvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (from.equals(ConstantUtils.FROM_TUWEN)) {
                    if (remaining < Integer.parseInt(userDataCacheController.getTuwenprice())) {
                        Toast.makeText(mContext, "请前往充值页面充值", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(mContext, FillInConsultationActivity.class);
                        // is_see false is passed to FillInConsultationActivity.
                        intent.putExtra("is_see", false);
                        mContext.startActivity(intent);
                        dismiss();
                    }
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Every close path (cover tap, cancel, next step) goes through here, so the exit animation plays
     * and the window is removed when it ends.
     */
    @Override
    public void dismiss() {
        Animation cancleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_slide_down);
        cancleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Calls PopupWindow's own dismiss once the slide-down ends; calling this.dismiss
                // here would start the exit animation again.
                DialPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        llPopupwindow.startAnimation(cancleAnimation);

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        flCover.startAnimation(animation);
        // Both views are hidden, so the next show needs initAnimation to make them visible again.
        llPopupwindow.setVisibility(View.INVISIBLE);
        flCover.setVisibility(View.INVISIBLE);
    }

    public void showPop(View view) {
        // Skips when already showing, so a second call neither restarts the animation nor adds the
        // window twice.
        if (!isShowing()) {
            // 将下弹框在底部显示
            initAnimation();
            showAtLocation(view, Gravity.BOTTOM, 0, 0 );

        }
    }
}

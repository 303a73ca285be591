/*
 * Recharge screen where the user picks an amount and a payment channel to buy health beans.
 * onCreate reads the launch Intent and maps the "from" extra to the static
 * MainApplication.payWhat. It then wires the channel rows and the confirm button, fills in the
 * preset amount, and starts two requests: one for the user's bean balance and one for the
 * exchange-rate tiers. editPayInit, which turns typed yuan into beans, is attached only after the
 * tiers arrive, because it reads the six tier fields. currentPayment is shared by two pieces of
 * code. setPayCb toggles it, and the confirm handler uses it to launch AliPayActivity or
 * WxPayActivity (closing this screen) or to show a dial dialog.
 */
package org.obvoria.obvoria_patient.module.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.HealthPeaNumberBean;
import org.obvoria.obvoria_patient.bean.PeaExchageRateBean;
import org.obvoria.obvoria_patient.module.pay.payment.PayWhat;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.MathUtils;
import org.obvoria.obvoria_patient.util.NetUtils;
import org.obvoria.obvoria_patient.view.dialog.CustomAlertDialog;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 充值界面
 */
@ContentView(R.layout.activity_go_pay_avtivity)
public class GoPayActivity extends BaseActionBarActivity {
    /**
     * Set by the component injection in onCreate. Every later use depends on that call running
     * first, including the promotion check in initViewData.
     */
    @Inject
    UserDataCacheController mUserDataCacheController;
    @ViewInject(R.id.tv_recharge_bean) // 充值后提示你得到多少豆子
    private TextView tvRechargeBean;
    @ViewInject(R.id.ll_recharge_bean_tip) // 充值后特惠提示框
    private LinearLayout llTip;
    @ViewInject(R.id.rl_wxpay)
    private RelativeLayout rlWxpay;
    @ViewInject(R.id.rl_alipay)
    private RelativeLayout rlAlipay;
    @ViewInject(R.id.rl_bankpay)
    private RelativeLayout rlBankpay;
    @ViewInject(R.id.ll_go_pay_custom_recharge) // 自定义充值
    private LinearLayout llCustomRecharge;
    @ViewInject(R.id.ll_confirm)
    private LinearLayout llConfirm;
    @ViewInject(R.id.iv_alipay)
    private ImageView ivAlipay;
    @ViewInject(R.id.iv_wxpay)
    private ImageView ivWXPay;
    @ViewInject(R.id.iv_bank)
    private ImageView ivBankPay;
    @ViewInject(R.id.edit_recharge_money)
    private EditText etRechargeMoney;
    @ViewInject(R.id.tv_go_pay_money)
    private TextView tvGoPayMoney;
    @ViewInject(R.id.tv_need_pay_money)
    private TextView tvNeedPay;
    /**
     * These are the thresholds in yuan and the bean-per-yuan rates of the three tiers, taken from
     * the first three sorted exchange-rate entries. They stay 0 until getPeaExchangeRate succeeds.
     */
    private double mLeftNumber;
    private double mLeftRate;
    private double mCenterNumber;
    private double mCenterRate;
    private double mRightNumber;
    private double mRightRate;
    double d;
    double d1;
    double d2;
    double d3;
    double d4;
    double d5;
    double d6;
    @ViewInject(R.id.tv_need_pea)
    private TextView tvNeedPea;
    @ViewInject(R.id.health_bean_count)
    private TextView tvPeaCount;
    @ViewInject(R.id.my_health_pea)
    private TextView tvMyHealthPea;
    /**
     * Bean count asked for by the caller, cut to an int from the double extra.
     */
    private int needRechargeBean;
    private MainApplication application;
    /**
     * Launch origin read from the "from" extra. It decides both the payWhat mapping and whether a
     * preset amount is filled in.
     */
    private String from;


    /**
     * Not used here except to pass them on unchanged to the payment activities as the
     * "shoushuAppOrderNum" and "applyid" extras.
     */
    private String mOperateAppOrderNum;
    private String mApplyid;
    private HealthPeaNumberBean mHealthPeaNumberBean;
    /**
     * NONE means no channel is chosen, and the confirm handler will not pay in that state.
     */
    private enum  Payment {
        ALI,
        WX,
        BANK,
        NONE
    }

    private Context mContext = GoPayActivity.this;
    String mCacheHealthPea = "";
    /**
     * Starts as NONE, so the user must tap a channel row before confirming.
     */
    private Payment currentPayment = Payment.NONE;

    /**
     * Injection must come before initViewData, which reads promotion flags from
     * mUserDataCacheController. initIntent must come before initListener and initViewData, because
     * both switch on from.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTextViewCenter("充值");

        ((MainApplication)getApplication()).getComponent().inject(this);


        initIntent();

        initListener();

        initViewData();

        // Both requests run in the background. The rate result is observed on the main thread and
        // fills in the tier fields later.
        getHealthPeaNumber();
        getPeaExchangeRate();
    }


    private void initIntent() {
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        // getDoubleExtra falls back to 100.0, and the cast drops any fraction, so 99.9 becomes 99.
        needRechargeBean = (int) intent.getDoubleExtra("recharge_count",100.0);
        mApplyid = intent.getStringExtra("applyid");
        mOperateAppOrderNum = intent.getStringExtra("shoushuAppOrderNum");
    }


    private void initListener() {
        // The mapping takes two steps, from string to index and then from index to PayWhat. An
        // origin not listed, such as "tuwen", gets -1 and ends up as PayWhat.other.
        int payTypeIndex = 0;
        LogUtils.d(TAG, "mainapllication.paywhat---1" + MainApplication.payWhat);
        switch (from) {
            case "followup"://复查
                payTypeIndex = 0;
                break;
            case "privateDoc":
                payTypeIndex = 1;
                break;
            case "privateDocOnce":
                payTypeIndex = 2;
                break;
            case "ecg_tuwen":
                payTypeIndex = 3;
                break;
            default:
                payTypeIndex = -1;
                break;
        }

        switch (payTypeIndex) {
            case 1:
                MainApplication.payWhat = PayWhat.private_doc;
                break;
            case 2:
                MainApplication.payWhat = PayWhat.private_doc_once;
                break;
            case 3:
                // 心电图
                MainApplication.payWhat = PayWhat.ecg_tuwen_consult;
                break;
            case 0:
                MainApplication.payWhat = PayWhat.followup;
                break;
            default:
                MainApplication.payWhat = PayWhat.other;
                break;
        }

        // One listener serves all three channel rows; the id of the tapped view picks the Payment
        // handed to setPayCb.
        View.OnClickListener payClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_alipay:
                        setPayCb(Payment.ALI);
                        break;
                    case R.id.rl_wxpay:
                        setPayCb(Payment.WX);
                        break;
                    case R.id.rl_bankpay:
                        setPayCb(Payment.BANK);
                        break;
                    default:
                        break;
                }
            }
        };


        rlAlipay.setOnClickListener(payClickListener);
        rlWxpay.setOnClickListener(payClickListener);
        rlBankpay.setOnClickListener(payClickListener);

        // 确认支付事件
        llConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断网络
                if (!NetUtils.isNetOnWork()) {
                    showToast("请检查网络是否连接");
                } else {
                    // 不合法条件: 没有充值金额且需求金额<1

                    String recharge_money = etRechargeMoney.getText().toString()
                            .trim();
                    // tvNeedPay holds the preset written by initViewData and is parsed as a
                    // double, so its text has to be numeric.
                    String need_money = tvNeedPay.getText().toString().trim();
                    double needMoneyDouble = Double.parseDouble(need_money);

                    // Payment is blocked only when nothing is typed and the preset is below 1
                    // yuan. A typed amount of any size gets past this check.
                    if (TextUtils.isEmpty(recharge_money)
                            && needMoneyDouble < 1) {

                        showToast("至少需要充值" + need_money + "元");
                    } else {

                        // 优先用充值金额,没有充值金额用需求金额
                        String pay_money;
                        // Example: with "50" typed and a preset of "10.0", the payment is "50";
                        // with the field blank, it is "10.0".
                        if (!TextUtils.isEmpty(recharge_money)) {
                            pay_money = recharge_money;
                        } else {
                            pay_money = need_money;
                        }
                        // The amount is cached before the channel check, so it is stored even when
                        // no channel is selected and only the toast appears.
                        mUserDataCacheController.setMoney(pay_money);
                        switch (currentPayment) {
                            case NONE:
                                showToast("请先选择支付方式");
                                break;
                            case ALI:
                                goAlipay(pay_money);
                                break;
                            case WX:
                                goWxpay(pay_money);
                                break;
                            case BANK:
                                // Bank transfer ignores pay_money and only offers to dial support.
                                goBankPay();
                                break;
                        }
                    }
                }
            }
        });
    }


    // 初始三个界面的数值
    private void initViewData() {

        // Only these origins get a preset. For any other origin, tvNeedPay, tvNeedPea and
        // tvGoPayMoney keep their layout text.
        switch (from) {
            case "privateDoc":
            case "privateDocOnce":
            case "phone_ask":
            case "tuwen":
            case "ecg_tuwen":
            case "followup":
                // Turns the bean count into yuan at 10 beans per yuan through MathUtils.div, the
                // same ratio used below the left tier in afterTextChanged.
                double needRechargeMoney = MathUtils.div(needRechargeBean,10.0,2);
                tvNeedPay.setText(""+needRechargeMoney);
                tvNeedPea.setText(""+needRechargeBean);
                tvGoPayMoney.setText("¥"+ needRechargeMoney);
                break;
        }

        // 特惠活动开启的提示信息
        if(mUserDataCacheController.getRightIspromotion() != null && mUserDataCacheController.getRightIspromotion().equals("1") || (mUserDataCacheController.getCenterIspromotion() != null && mUserDataCacheController.getCenterIspromotion().equals("1"))){
            llTip.setVisibility(View.VISIBLE);
        }else {
            llTip.setVisibility(View.GONE);
        }
    }


    /**
     * 获取健康豆数量
     */
    public void getHealthPeaNumber() {
        CommonApiUtil.getInstance().getHealthPeaNumber(mContext, new CommonApiUtil.Callback() {
            @Override
            public void onSuccess(String healthPeaNumber) {
                // The balance arrives as a string and is shown with no decimals. %.0f rounds, so
                // "12.6" is shown as 13.
                double peaCount = Double.parseDouble(healthPeaNumber);
                String peaCountString = String.format(Locale.CHINESE, "%.0f", peaCount);
                tvMyHealthPea.setText(peaCountString);
            }

            @Override
            public void onFailed() {}
        });
    }


    /**
     * 获取健康豆充值兑换率
     */
    public void getPeaExchangeRate() {
        PatientApi.getInstance().getRechargeHealthPeaExchangeRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<PeaExchageRateBean>(mContext) {
                    @Override
                    public void onSuccess(PeaExchageRateBean bean) {
                        LogUtils.d(TAG,"getPeaExchangeRate()","onResponse",bean.toString());
                        ArrayList<PeaExchageRateBean.PeaExchageRateBeanSub> beanSubs = bean.getExchangeRates();
                        // Repeated passes of adjacent swaps sort by sort value. The first three entries
                        // are then read as the left, center and right tiers, so the list needs at
                        // least three entries or get(2) throws.
                        for (int j = 0 ; j < beanSubs.size()-1 ; j++)
                        for (int i = 0 ; i < beanSubs.size()-1 ; i++){
                            PeaExchageRateBean.PeaExchageRateBeanSub one = beanSubs.get(i);
                            PeaExchageRateBean.PeaExchageRateBeanSub two = beanSubs.get(i+1);
                            // Sort values are compared as integers, so "10" sorts after "9". A
                            // sort value that is not a number throws inside onSuccess.
                            if (Integer.parseInt(one.getSort())>Integer.parseInt(two.getSort())){
                                beanSubs.set(i,two);
                                beanSubs.set(i+1,one);
                            }
                        }
                        PeaExchageRateBean.PeaExchageRateBeanSub subOne = beanSubs.get(0);
                        mLeftNumber = Double.parseDouble(subOne.getNumber());
                        mLeftRate = Double.parseDouble(subOne.getExchangeRate());
                        // The left tier's flag is stored through setIspromotion, which
                        // afterTextChanged only logs. The center and right flags decide the text
                        // colour.
                        mUserDataCacheController.setIspromotion(subOne.getIsPromotion());
                        PeaExchageRateBean.PeaExchageRateBeanSub subTwo = beanSubs.get(1);
                        mCenterNumber = Double.parseDouble(subTwo.getNumber());
                        mCenterRate = Double.parseDouble(subTwo.getExchangeRate());
                        mUserDataCacheController.setCenterIspromotion(subTwo.getIsPromotion());
                        PeaExchageRateBean.PeaExchageRateBeanSub subThree = beanSubs.get(2);
                        mRightNumber = Double.parseDouble(subThree.getNumber());
                        mRightRate = Double.parseDouble(subThree.getExchangeRate());
                        mUserDataCacheController.setRightIspromotion(subThree.getIsPromotion());
                        // The watcher is attached only at this point, so its tier comparisons
                        // never see the zero defaults. Typing before the rates load converts
                        // nothing.
                        editPayInit();
                    }

                    @Override
                    public void onFailed() {}
                });
    }

    /**
     * 设置输入的金额后，计算好豆
     */
    private void editPayInit(){
        // Each edit first runs onTextChanged, which caps the value, and then afterTextChanged,
        // which works out beans and price again.
        etRechargeMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {//输入金额不超过2000
                    // Capping with setText runs this watcher again with "2000". That value passes
                    // the check, so the nesting stops after one round.
                    String editPayString = etRechargeMoney.getText().toString();
                    double editPayValue = 0.0;
                    if (!editPayString.equals("")) {
                        editPayValue = Double.parseDouble(editPayString);
                    }
                    // Example: typing 2500 replaces the text with 2000.
                    if (editPayValue > 2000) {
                        etRechargeMoney.setText(String.valueOf(2000));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // From the first edit onward, only digits can be typed, so decimal points and
                // signs are rejected.
                etRechargeMoney.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                try {
                    String editPayString = etRechargeMoney.getText().toString();
                    double rechargeMoneyDouble = 0.0;
                    if (!editPayString.equals("")) {
                        rechargeMoneyDouble = Double.parseDouble(editPayString);
                    }
                    LogUtils.d(TAG, "afterTextChanged(), userDataCacheController.getIspromotion() is " + mUserDataCacheController.getIspromotion());
                    // Tiers are checked from lowest upward. Below the left threshold the rate is
                    // 10 beans per yuan; below the center threshold it is the left rate; below the
                    // right threshold it is the center rate; otherwise it is the right rate.
                    // Example with left threshold 100, left rate 11 and center threshold 500:
                    // typing 50 gives 500 beans, and typing 200 gives 2200 beans.
                    if (rechargeMoneyDouble < mLeftNumber) {
                        double editNumber = rechargeMoneyDouble * 10;
                        String count = String.format(Locale.CHINESE, "%.0f", editNumber);
                        tvRechargeBean.setText(count);
                        // The price comes from the rounded bean text, not from the typed amount,
                        // so rounding shows up in the price.
                        String moneyToSHow = "¥" + String.format(Locale.CHINESE, "%.2f", Double.parseDouble(tvRechargeBean.getText().toString()) / 10);
                        tvGoPayMoney.setText(moneyToSHow);
                        tvRechargeBean.setTextColor(getResources().getColor(R.color.font_black_d));
                        tvPeaCount.setTextColor(getResources().getColor(R.color.font_black_d));
                    } else if (rechargeMoneyDouble < mCenterNumber) {
                        double editNumber = rechargeMoneyDouble * mLeftRate;
                        String count = String.format(Locale.CHINESE, "%.0f", editNumber);
                        tvRechargeBean.setText(count);
                        // Example: with a left rate of 10.5 and an input of 3 inside this band,
                        // 31.5 beans round to "32", so the price shows ¥3.05 instead of ¥3.00.
                        String moneyToSHow = "¥" + String.format(Locale.CHINESE, "%.2f", Double.parseDouble(tvRechargeBean.getText().toString()) / mLeftRate);
                        tvGoPayMoney.setText(moneyToSHow);
                        tvRechargeBean.setTextColor(getResources().getColor(R.color.font_black_d));
                        tvPeaCount.setTextColor(getResources().getColor(R.color.font_black_d));
                    } else if (rechargeMoneyDouble < mRightNumber) {
                        double editNumber = rechargeMoneyDouble * mCenterRate;
                        String count = String.format(Locale.CHINESE, "%.0f", editNumber);
                        tvRechargeBean.setText(count);
                        String moneyToSHow = "¥" + String.format(Locale.CHINESE, "%.2f", Double.parseDouble(tvRechargeBean.getText().toString()) / mCenterRate);
                        tvGoPayMoney.setText(moneyToSHow);
                        // Red marks a tier whose promotion flag is "1"; otherwise both counts go
                        // back to the default colour.
                        if (mUserDataCacheController.getCenterIspromotion().equals("1")) {
                            tvRechargeBean.setTextColor(getResources().getColor(R.color.red));
                            tvPeaCount.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            tvRechargeBean.setTextColor(getResources().getColor(R.color.font_black_d));
                            tvPeaCount.setTextColor(getResources().getColor(R.color.font_black_d));
                        }
                    } else{
                        // Any amount at or above the right threshold, up to the 2000 cap, uses the
                        // right rate.
                        double editNumber = rechargeMoneyDouble * mRightRate;
                        String count = String.format(Locale.CHINESE, "%.0f", editNumber);
                        tvRechargeBean.setText(count);
                        String moneyToSHow = "¥" + String.format(Locale.CHINESE, "%.2f", Double.parseDouble(tvRechargeBean.getText().toString()) / mRightRate);
                        tvGoPayMoney.setText(moneyToSHow);
                        if (mUserDataCacheController.getRightIspromotion().equals("1")) {
                            tvRechargeBean.setTextColor(getResources().getColor(R.color.red));
                            tvPeaCount.setTextColor(getResources().getColor(R.color.red));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // 传入值判断选择的时哪种支持方式,并设置
    private void setPayCb(Payment ways) {
        // Tapping the channel that is already selected clears it to NONE. Tapping a different
        // channel selects it and clears the other two icons, so at most one icon is selected at a
        // time.
        switch (ways) {
            case ALI:
                if (currentPayment == Payment.ALI) {
                    ivAlipay.setSelected(false);
                    currentPayment = Payment.NONE;
                } else {
                    ivAlipay.setSelected(true);
                    ivWXPay.setSelected(false);
                    ivBankPay.setSelected(false);
                    currentPayment = Payment.ALI;
                }
                break;
            case WX:
                if (currentPayment == Payment.WX) {
                    ivWXPay.setSelected(false);
                    currentPayment = Payment.NONE;
                } else {
                    ivWXPay.setSelected(true);
                    ivAlipay.setSelected(false);
                    ivBankPay.setSelected(false);
                    currentPayment = Payment.WX;
                }
                break;
            case BANK:
                if (currentPayment == Payment.BANK) {
                    ivBankPay.setSelected(false);
                    currentPayment = Payment.NONE;
                } else {
                    ivBankPay.setSelected(true);
                    ivAlipay.setSelected(false);
                    ivWXPay.setSelected(false);
                    currentPayment = Payment.BANK;
                }
                break;
        }
    }


    private void goBankPay() {
        // The dialog only offers to open the dialer. No payment is recorded, and this screen stays
        // open.
        new CustomAlertDialog.Builder(baseContext)
                .setMessage("请拨打客服电话获取账号进行手动转账")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("联系客服", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:000-0000-0000"));
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .create()
                .show();
    }


    /**
     * 点击微信支付，跳转微信支付界面
     */
    private void goWxpay(String money) {
        // Money is passed as a string along with the order extras, and "Key" is set to "1".
        // finish() removes this screen, so pressing back from the gateway does not come back to
        // it.
        showToast("正在跳转到微信");
        Intent intent = new Intent(mContext,
                WxPayActivity.class);
        intent.putExtra("Money", "" + money);
        intent.putExtra("applyid", mApplyid);
        intent.putExtra("shoushuAppOrderNum", mOperateAppOrderNum);
        intent.putExtra("Key", "1");
        startActivity(intent);
        finish();
    }

    /**
     * 点击支付宝支付，跳转到支付宝界面
     */
    private void goAlipay(String money) {
        // Same steps as goWxpay, with AliPayActivity as the target.
        showToast("正在跳转到支付宝");
        Intent intent = new Intent(mContext,
                AliPayActivity.class);
        intent.putExtra("Money", "" + money);
        intent.putExtra("applyid", mApplyid);
        intent.putExtra("shoushuAppOrderNum", mOperateAppOrderNum);
        intent.putExtra("Key", "1");
        startActivity(intent);
        finish();
    }
}

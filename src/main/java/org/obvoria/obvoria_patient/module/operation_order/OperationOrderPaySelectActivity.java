/*
 * Payment-method screen for an operation booking. It takes the amount and application id from its
 * start intent, shows the amount, and lets the user pick one of two radio buttons. Confirm
 * requests the chosen channel's payment parameters from the server for that application. On
 * success it posts a sticky PayOperationOrderEvent, opens the matching pay screen with the bean
 * plus the amount, id and key extras, and finishes itself. A failed request leaves the screen open
 * so the user can retry.
 */
package org.obvoria.obvoria_patient.module.operation_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.order.AliPayBean;
import org.obvoria.obvoria_patient.bean.order.WechatPayBean;
import org.obvoria.obvoria_patient.event.PayOperationOrderEvent;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderAliPayActivity;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderWxPayActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 手术预约费用：选择微信或支付宝支付，Key "2" 表示手术预约订单
 */
public class OperationOrderPaySelectActivity extends BaseActionBarActivity {

    /**
     * Amount and application id, read once from the start intent in onCreate.
     */
    private String mMoney;
    private String mApplyId;
    private RadioButton mWeChatCb;
    private RadioButton mAlipayCb;

    /**
     * The extra keys "Money" and "applyid" must match the ones read in onCreate.
     */
    public static void start(Context context, String money, String applyId) {
        Intent starter = new Intent(context, OperationOrderPaySelectActivity.class);
        starter.putExtra("Money", money);
        starter.putExtra("applyid", applyId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the ECG order layout and hides its title_bar row.
        super.setContentView(R.layout.activity_ecg_order_pay_select);
        setTextViewCenter("选择支付方式");
        findViewById(R.id.title_bar).setVisibility(View.GONE);
        mMoney = getIntent().getStringExtra("Money");
        mApplyId = getIntent().getStringExtra("applyid");
        ((TextView) findViewById(R.id.order_pay_select_id)).setText("¥" + mMoney);
        mWeChatCb = (RadioButton) findViewById(R.id.cb_weixin);
        mAlipayCb = (RadioButton) findViewById(R.id.cb_alipay);
        // Each click clears the other button, so at most one channel stays checked.
        mWeChatCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlipayCb.setChecked(false);
            }
        });
        mAlipayCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeChatCb.setChecked(false);
            }
        });
        findViewById(R.id.sure_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first button is tested first and the toast shows only when neither is
                // checked.
                if (mWeChatCb.isChecked()) {
                    goWxpay();
                } else if (mAlipayCb.isChecked()) {
                    goAlipay();
                } else {
                    showToast("请选择支付方式");
                }
            }
        });
    }

    private void goWxpay() {
        // The request runs on an io thread and the result arrives on the main thread. Finishing
        // after the start means back from the pay screen skips this one.
        PatientApi.getInstance().payWXOperationOrder(mApplyId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QuitBaseSubscriber<WechatPayBean>(mContext) {
                    @Override
                    public void onSuccess(WechatPayBean wechatPayBean) {
                        Intent intent = new Intent(mContext, OrderWxPayActivity.class);
                        putOrder(intent);
                        intent.putExtra("data", wechatPayBean);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    private void goAlipay() {
        // Same flow as goWxpay, using the other channel's endpoint and pay screen.
        PatientApi.getInstance().payAlipayOperationOrder(mApplyId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QuitBaseSubscriber<AliPayBean>(mContext) {
                    @Override
                    public void onSuccess(AliPayBean aliPayBean) {
                        Intent intent = new Intent(mContext, OrderAliPayActivity.class);
                        putOrder(intent);
                        intent.putExtra("data", aliPayBean);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    /**
     * Posted before the next screen starts so it can receive the event once it registers. A sticky
     * post keeps only the latest event of this type.
     */
    private void putOrder(Intent intent) {
        // The success screens offer to sign the contract of this application.
        EventBus.getDefault().postSticky(new PayOperationOrderEvent(mApplyId));
        // Passes on the same "Money" and "applyid" keys this screen was started with.
        intent.putExtra("Money", mMoney);
        intent.putExtra("applyid", mApplyId);
        intent.putExtra("Key", "2");
    }
}

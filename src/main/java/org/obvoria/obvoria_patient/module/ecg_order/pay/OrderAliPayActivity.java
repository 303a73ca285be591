/*
 * Runs an Alipay payment for an order passed in by Intent and sends the user on according to its
 * outcome. onCreate caches the Key extra, formats Money and reads the order number. Then getmse
 * copies out_trade_no from the bean's order string into the cache controller and starts PayTask on
 * a worker thread. The SDK result comes back as a Message to the handler on the main thread. It
 * opens AlipaySuccessActivity, stays put while the status is pending, or opens
 * OrderPayFailureActivity with the same bean so the user can retry.
 */
package org.obvoria.obvoria_patient.module.ecg_order.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.order.AliPayBean;
import org.obvoria.obvoria_patient.module.pay.AlipaySuccessActivity;
import org.obvoria.obvoria_patient.module.pay.payment.PayResult;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;

/**
 * 支付宝支付
 */
public class OrderAliPayActivity extends BaseActionBarActivity {

    /**
     * Message.what tag that marks a result posted by the pay thread; the handler ignores any other
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String shoushuAppOrderNum;
    private String Money;
    String key;
    UserDataCacheController userDataCacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.payactvity);
        // Any exception in these steps ends onCreate here, so getmse never runs and no payment
        // starts. For example, a missing Money extra makes parseFloat throw.
        try {
            setTextViewCenter("支付");
            Intent intent = getIntent();
            key = intent.getStringExtra("Key");
            UserDataCacheController ucc = new UserDataCacheController(this);
            ucc.setKey(key);
            userDataCacheController = UserDataCacheController.getInstance();
            // Keeps two decimals, so "12.5" becomes "12.50". This formatted value is only logged,
            // while the failure screen gets the raw extra.
            Money = String.format(Locale.CHINESE, "%.2f", Float.parseFloat(intent.getStringExtra("Money")));
            LogUtils.d(TAG, "Money is " + Money);
            shoushuAppOrderNum = intent.getStringExtra("shoushuAppOrderNum");

            getmse();
        } catch (Exception e) {
        }
    }

    /**
     * The "data" bean and its orderStr must both be present, since each is dereferenced before any
     * check.
     */
    private void getmse() {
        AliPayBean data = (AliPayBean) getIntent().getSerializableExtra("data");
        final String payInfo = data.orderStr;
        LogUtils.e(TAG,"AliPayInfo",payInfo);
        // orderStr is treated as key=value pairs joined by &. For "a=1&out_trade_no=X9&b=2" the
        // stored value is "X9", the text between the first and second = of the matching pair.
        String[] arr = data.orderStr.split("&");
        List<String> orderStrList = Arrays.asList(arr);
        for (int i = 0; i < orderStrList.size(); i++) {
            if (orderStrList.get(i).contains("out_trade_no")) {
                String outTradeNo = orderStrList.get(i).split("=")[1];
                LogUtils.e(TAG, "outTradeNo", outTradeNo);
                userDataCacheController.setOutTradeNo(outTradeNo);
                break;
            }else{
                // Each pair checked before a match writes this placeholder. A later match
                // overwrites it and breaks, so the placeholder survives only when no pair contains
                // out_trade_no.
                userDataCacheController.setOutTradeNo("暂时无法获得订单信息");
            }
        }

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow returns, so it runs on this separate
                // thread rather than the main thread.
                PayTask alipay = new PayTask(OrderAliPayActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result string goes through the handler so that the toasts and activity
                // changes below run on the main thread.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    /**
     * Created during field initialisation on the thread that constructs the activity, so
     * handleMessage runs on that thread's looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.d(TAG, "resultInfo is " + resultInfo, "resultStatus is " + resultStatus);

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderAliPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putString("zhifufangshi", "支付宝");
                        bundle.putString("shoushuAppOrderNum", shoushuAppOrderNum);
                        gotoNextActivity(AlipaySuccessActivity.class,bundle);
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // No navigation follows and this activity is not finished, so the user
                            // stays on this screen.
                            Toast.makeText(OrderAliPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(OrderAliPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            // Forwards the unformatted Money extra and the same AliPayBean so the
                            // failure screen can relaunch this activity with the same order data.
                            Intent intent = new Intent(OrderAliPayActivity.this, OrderPayFailureActivity.class);
                            AliPayBean data = (AliPayBean) getIntent().getSerializableExtra("data");
                            intent.putExtra("Money", getIntent().getStringExtra("Money"));
                            intent.putExtra("data", data);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}

/*
 * Gets an Alipay order string from the server for the amount passed in, runs the Alipay SDK
 * payment, and opens the success or failure screen based on the result status. onCreate reads the
 * intent extras and calls getmse. getmse's success callback stores the out_trade_no from the order
 * string in userDataCacheController, then starts a worker thread that runs the blocking PayTask
 * call. The thread posts the raw result to handler under SDK_PAY_FLAG, and handler parses it on
 * the main thread, shows a toast and navigates.
 */
package org.obvoria.obvoria_patient.module.pay;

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
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.pay.payment.AliPayBean;
import org.obvoria.obvoria_patient.module.pay.payment.PayResult;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AliPayActivity extends BaseActionBarActivity {
    private static final int SDK_PAY_FLAG = 1;
    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, here
     * the main thread, so the toasts and navigation below run on the UI thread even though the
     * payment runs on a worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the String returned by PayTask.pay in the worker thread;
                    // PayResult splits it into the status code and result text checked below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为"9000"表示支付成功
                    LogUtils.d(TAG, "resultInfo is "+resultInfo, "resultStatus is " + resultStatus);

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(AliPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        //支付成功可以跳转到支付成功
                        //加入参数到下一个activity
                        Bundle bundle = new Bundle();
                        bundle.putString("zhifufangshi","支付宝");
                        bundle.putString("shoushuAppOrderNum", shoushuAppOrderNum);
                        // The success screen reads "zhifufangshi" as the payment method label and
                        // "shoushuAppOrderNum" as the initial order number text.
                        gotoNextActivity(AlipaySuccessActivity.class, bundle);
                        finish();
                    } else {
                        // "8000"表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // For this pending status the activity is neither finished nor
                            // redirected, so the user stays on the payment page.
                            Toast.makeText(AliPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值均按支付失败处理
                            Toast.makeText(AliPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                            gotoNextActivity(PayFailureActivity.class);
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
    /**
     * Amount as a string with exactly two decimals, sent to the server when requesting the order.
     */
    private String Money;
    UserDataCacheController userDataCacheController;
    String key;
    private String shoushuAppOrderNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.payactvity);
        setTextViewCenter("支付");
        key=getIntent().getStringExtra("Key");
        UserDataCacheController userDataCacheController = new UserDataCacheController(this);
        userDataCacheController.setKey(key);
        this.userDataCacheController=new UserDataCacheController(this);
        // Float.parseFloat throws a NullPointerException if the "Money" extra is missing and a
        // NumberFormatException if it is not numeric, so the caller must pass a numeric string;
        // for example "12.5" becomes "12.50" and "3" becomes "3.00".
        Money=String.format(Locale.CHINESE, "%.2f",
                Float.parseFloat(getIntent().getStringExtra("Money")));
        LogUtils.d(TAG,"Money is "+Money);
        shoushuAppOrderNum=getIntent().getStringExtra("shoushuAppOrderNum");
        getmse();
    }
    private void getmse(
    ){
       PatientApi.getInstance()
               .startRechargeHealthPeaOfAliPay("1",Money)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .unsubscribeOn(Schedulers.io())
               .subscribe(new QuitBaseSubscriber<AliPayBean>(this) {
                   @Override
                   public void onSuccess(AliPayBean bean) {
                       String payInfo=bean.getOrderStr();
                       LogUtils.e(TAG,"AliPayInfo",payInfo);
                       // The order string is a list of key=value pairs joined by '&', so splitting
                       // on '&' gives one pair per element.
                       String[] arr = bean.getOrderStr().split("&");
                       List<String> orderStrList = Arrays.asList(arr);
                        for(int i = 0; i<orderStrList.size(); i++)
                        {
                            // The loop stops at the first pair whose text contains out_trade_no.
                            if(orderStrList.get(i).contains("out_trade_no"))
                            {
                                // 取 out_trade_no=... 中的订单号
                                String outTradeNo = orderStrList.get(i).split("=")[1];
                                LogUtils.e(TAG,"outTradeNo",outTradeNo);
                                // The cached value is what AlipaySuccessActivity later shows as
                                // the order number.
                                userDataCacheController.setOutTradeNo(outTradeNo);
                                break;
                            }
                            else {
                                // Each earlier non-matching pair writes this placeholder, and a
                                // later match overwrites it, so the placeholder survives only when
                                // no pair contains out_trade_no.
                                userDataCacheController.setOutTradeNo("暂时无法获得订单信息");
                            }
                        }


                       // PayTask.pay blocks until the user finishes or leaves the Alipay flow, so
                       // it must run off the main thread; its result goes back through handler.
                       final Runnable payRunnable = new Runnable() {

                           @Override
                           public void run() {
                               PayTask alipay = new PayTask(AliPayActivity.this);
                               String result = alipay.pay(payInfo, true);
                               Message msg = new Message();
                               msg.what = SDK_PAY_FLAG;
                               msg.obj = result;
                               // SDK_PAY_FLAG is the only what value handler acts on; any other
                               // message falls through the default case.
                               handler.sendMessage(msg);
                           }
                       };
                       Thread payThread = new Thread(payRunnable);
                       payThread.start();
                   }
                   @Override
                   public void onFailed() {

                   }
               });
    }
}

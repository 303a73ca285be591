/*
 * Starts a WeChat Pay request. onCreate stores the "Key" intent extra in the user cache, injects
 * WXPayController and, unless the intent already carries a payment result, subscribes to the order
 * observable. Each emitted response is logged and its fields are passed to sendPayRequest, while
 * an error is shown as a toast. The activity finishes itself in onStop, so it closes as soon as
 * another screen covers it.
 */
package org.obvoria.obvoria_patient.module.pay;

import android.os.Bundle;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.net.WePayDemoResponse;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.ToastUtils;
import org.obvoria.obvoria_patient.wxapi.WXPayController;
import org.xutils.view.annotation.ContentView;

import rx.Subscriber;

import timber.log.Timber;

@ContentView(R.layout.weixinpayactivity)
public class WxPayActivity extends BaseActionBarActivity {

    @Inject
    WXPayController mWXPayController;

    String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, and that null is what gets stored.
        key = getIntent().getStringExtra("Key");
        UserDataCacheController userDataCacheController = new UserDataCacheController(this);
        userDataCacheController.setKey(key);
        ((MainApplication) getApplication()).getComponent().inject(this);
        Timber.e("running now");
        // When the controller recognises a payment result in this intent, no new order is fetched
        // and the screen only waits for onStop.
        if (!mWXPayController.checkIntentForPaymentResult(getIntent())) {
            mWXPayController.getDemoDataObservable().subscribe(new Subscriber<WePayDemoResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Errors only produce a toast; the activity stays open until onStop.
                    ToastUtils.showShortToast(e.getMessage());
                }

                @Override
                public void onNext(WePayDemoResponse wePayDemoResponse) {
                    Timber.e("starting payment! " + wePayDemoResponse);
                    // A response without data or with missing fields throws here; the user is
                    // told and the screen closes, so no pay request is sent.
                    try {
                        // sign and appkey are kept out of the log
                        LogUtils.d("WelcomeActivity",
                                wePayDemoResponse.data.appid,
                                wePayDemoResponse.data.partnerid,
                                wePayDemoResponse.data.prepayid,
                                wePayDemoResponse.data.noncestr,
                                wePayDemoResponse.data.timestamp,
                                wePayDemoResponse.data.packageValue);
                        // The boolean from sendPayRequest is only logged and never changes the
                        // flow.
                        boolean result = mWXPayController
                                .sendPayRequest(wePayDemoResponse.data.appid,
                                        wePayDemoResponse.data.partnerid,
                                        wePayDemoResponse.data.prepayid,
                                        wePayDemoResponse.data.noncestr,
                                        wePayDemoResponse.data.timestamp,
                                        wePayDemoResponse.data.packageValue,
                                        wePayDemoResponse.data.sign,
                                        wePayDemoResponse.data.appkey);
                        Timber.e("result: " + result);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("订单信息不完整");
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here means leaving the screen for the payment app closes it, and coming back
        // does not return to it.
        finish();
    }


}

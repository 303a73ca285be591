/*
 * Starts a WeChat payment from the bean in the "data" extra. It caches the Key extra, has the
 * application component inject WXPayController and hands the controller the bean. It then sends
 * the pay request only if the controller finds no payment result in the launching Intent.
 */
package org.obvoria.obvoria_patient.module.ecg_order.pay;

import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.order.WechatPayBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.wxapi.WXPayController;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.weixinpayactivity)
public class OrderWxPayActivity extends BaseActionBarActivity {

    String key;
    @Inject
    WXPayController mWXPayController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        key = intent.getStringExtra("Key");
        WechatPayBean data = (WechatPayBean) intent.getSerializableExtra("data");
        UserDataCacheController ucc = new UserDataCacheController(this);
        ucc.setKey(key);
        ((MainApplication) getApplication()).getComponent().inject(this);
        mWXPayController.setData(data);

        if (!mWXPayController.checkIntentForPaymentResult(getIntent())) {

            mWXPayController.sendPayRequest(
                    data.appid,
                    data.partnerid,
                    data.prepayid,
                    data.noncestr,
                    data.timestamp,
                    data.packageValue,
                    data.sign,
                    "weixin"
            );
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop closes this screen as soon as it is no longer visible, for example
        // once the WeChat app comes to the front.
        finish();
    }
}

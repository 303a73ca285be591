/*
 * Shows the screen after a failed payment and decides where each button leads. A Key read through
 * UserDataCacheController picks the target. With "1" the retry button reopens the Alipay or WeChat
 * pay activity, with "2" it opens OperationReservationActivity, and any other value opens the
 * order list. The back key and the left bar share pageFinish, while cancel and the right bar
 * return to TabActivity. Every handler ends by finishing this activity.
 */
package org.obvoria.obvoria_patient.module.ecg_order.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.order.AliPayBean;
import org.obvoria.obvoria_patient.bean.order.WechatPayBean;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderActivity;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.OperationReservationActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public class OrderPayFailureActivity extends BaseActionBarActivity {

    private Button btPayCancel;
    private Button btPayAgain;
    private UserDataCacheController userDataCacheController;
    private Context mContext;
    /**
     * The Alipay bean of this failed payment, from the "data" extra.
     */
    private AliPayBean data ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.zhufushibaiactivity);
        mContext = this;
        // getKey is called inside the handlers, so each click uses whatever Key is cached at that
        // moment, not a value captured here.
        userDataCacheController=new UserDataCacheController(this);
        // The Alipay bean is optional; a null here sends a retry down the WeChat path instead.
        if(data==null){
            data = (AliPayBean) getIntent().getSerializableExtra("data");
        }
        setTextViewCenter("支付");
        setTextViewRight("完成");


        btPayCancel = (Button) findViewById(R.id.bt_pay_cancel);
        btPayAgain = (Button) findViewById(R.id.bt_pay_again);


        btPayCancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                gotoNextActivity(TabActivity.class);
                finish();
            }
        });

        mRelativeLayoutLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pageFinish();
            }
        });

        btPayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getKey must not return null, since equals is called on its result directly.
                if(userDataCacheController.getKey().equals("1")){//重新支付
                    if(data!=null){//支付宝
                        Intent intent_alipay = new Intent(mContext, OrderAliPayActivity.class);
                        intent_alipay.putExtra("from", userDataCacheController.getInfo());
                        intent_alipay.putExtra("data", data);
                        intent_alipay.putExtra("Key", userDataCacheController.getKey());
                        // Money is passed on unchanged from this screen's own extras, and the
                        // relaunched Alipay screen formats it again.
                        intent_alipay.putExtra("Money", getIntent().getStringExtra("Money"));
                        startActivity(intent_alipay);
                    }else {//微信
                        // The WeChat bean comes from the "wx_data" extra, not "data", and no Money
                        // is forwarded on this path.
                        WechatPayBean wxData = (WechatPayBean)getIntent().getSerializableExtra("wx_data");
                        Intent intent = new Intent(mContext, OrderWxPayActivity.class);
                        intent.putExtra("from", userDataCacheController.getInfo());
                        intent.putExtra("data", wxData);
                        intent.putExtra("Key", userDataCacheController.getKey());
                        startActivity(intent);
                    }
                }else if (userDataCacheController.getKey().equals("2")) {
                    gotoNextActivity(OperationReservationActivity.class);
                } else {
                    OrderActivity.start(OrderPayFailureActivity.this);
                }
            // Runs for every branch, so this screen never stays beneath the one it opens.
            finish();
            }
        });

        getmRelativeLayoutRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoNextActivity(TabActivity.class);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBool;
        // Returning true after pageFinish consumes the back key, so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pageFinish();
            isBool = true;
        } else {
            isBool = super.onKeyDown(keyCode, event);
        }
        return isBool;
    }
    public void pageFinish() {
        // With key "2" only this screen closes; otherwise the order list opens before it finishes.
        if(!userDataCacheController.getKey().equals("2")){
            OrderActivity.start(this);
        }
        finish();
    }
}

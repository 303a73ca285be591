/*
 * Shows the payment-failed screen with three exits: cancel and the top-right "完成" both return to
 * TabActivity, while "pay again" chooses a retry route from cached user data. When the cached key
 * equals "1" it restarts GoPayActivity with the cached info and recharge count; otherwise it opens
 * PaymentCenterActivity. Every exit calls finish(), so this screen does not stay on the back
 * stack.
 */
package org.obvoria.obvoria_patient.module.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

//支付失败界面
public class PayFailureActivity extends BaseActionBarActivity {

    private Button btPayCancel;
    private Button btPayAgain;
    private Context mContext;
    private UserDataCacheController userDataCacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhufushibaiactivity);
        mContext = this;
        userDataCacheController = new UserDataCacheController(PayFailureActivity.this);
        setTextViewCenter("支付");
        setTextViewRight("完成");

         btPayCancel = (Button) findViewById(R.id.bt_pay_cancel);
         btPayAgain = (Button) findViewById(R.id.bt_pay_again);
         btPayCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消支付，返回主界面
                gotoNextActivity(TabActivity.class);
                finish();
            }
        });
         btPayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PayFailureActivity reads the key that WxPayActivity passes to setKey, and "1"
                // selects the direct retry through GoPayActivity.
                if(userDataCacheController.getKey().equals("1")){
                    Intent in = new Intent(mContext, GoPayActivity.class);
                    in.putExtra("from", userDataCacheController.getInfo());
                    // The intent was just created and holds no "recharge_count" extra, so
                    // getDoubleExtra always returns its default, the parsed cache string; for
                    // example "50" becomes 50.0, and a non-numeric string throws
                    // NumberFormatException.
                    in.putExtra("recharge_count",in.getDoubleExtra("recharge_count", Double.parseDouble(userDataCacheController.getRechargeCount())));
                    startActivity(in);
                }else {
                    gotoNextActivity(PaymentCenterActivity.class);
                }
                // This runs after either branch, so the failure screen closes whichever retry
                // screen opens.
                finish();
            }
        });


        //点击完成回到首页界面
        getmRelativeLayoutRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextActivity(TabActivity.class);
                finish();
            }
        });

    }

}

/*
 * Tells the user their health-bean balance is too low and sends them to recharge. The "from" extra
 * picks the title wording, and "recharge_count" gives the amount needed. The recharge button
 * passes both to GoPayActivity, also writes them to UserDataCacheController, then closes this
 * screen. The current balance is fetched through CommonApiUtil. A success shows it rounded and
 * caches the raw string, and a failure falls back to the last cached value.
 */
package org.obvoria.obvoria_patient.module.healthbean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.HealthPeaNumberBean;
import org.obvoria.obvoria_patient.module.pay.GoPayActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public class HealthBeanInsufficientActivity extends BaseActionBarActivity {

    private TextView tvHealthPay;
    private Context mContext = this;
    UserDataCacheController userDataCacheController;
    private String from;
    private HealthPeaNumberBean mHealthPeaNumberBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_bean_insufficient);
        userDataCacheController = new UserDataCacheController(mContext);
        initView();
        getHealthPeaNumber();

    }
    private void initView() {
        tvHealthPay = (TextView) findViewById(R.id.tv_remain);
        TextView tvTitleNotice = (TextView) findViewById(R.id.title_notice);
        TextView tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        // Defaults to 0 when the caller passes no amount.
        final double data = intent.getDoubleExtra("recharge_count", 0);
        // "from" must be present, since a switch on a null String throws; an unknown value leaves
        // the title unchanged.
        switch (from) {
            case "tuwen":
            case "ecg_tuwen":
                // data is a double, so an amount of 5 prints as "5.0".
                tvTitleNotice.setText("您的余额不足，您需要" + data + "健康豆来发起一次图文问诊");
                break;

            case "phone_ask":
                tvTitleNotice.setText("您的余额不足，您需要" + data + "健康豆来发起一次电话问诊");
                break;

            case "followup":
                tvTitleNotice.setText("您的余额不足，您需要" + data + "健康豆来进行随访");
                break;
            case "privateDoc":
                tvTitleNotice.setText("您的余额不足，您需要" + data + "健康豆来进行一次健康顾问");
                break;

        }
        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent payIntent = new Intent(mContext, GoPayActivity.class);
                payIntent.putExtra("from",from);
                payIntent.putExtra("recharge_count",data);
                //存入from和充值额度到缓存中
                userDataCacheController.setInfo(from);
                userDataCacheController.setRechargeCount(data);
                startActivity(payIntent);
                // Finishing here means leaving the payment screen does not come back to this
                // notice.
                finish();
            }
        });

    }

    public void getHealthPeaNumber() {
        CommonApiUtil.getInstance().getHealthPeaNumber(mContext, new CommonApiUtil.Callback() {
            @Override
            public void onSuccess(String string) {
                double result = Double.parseDouble(string);
                // "%.0f" rounds to a whole number, so 12.6 becomes "13". The cache stores the
                // unrounded string, which PhoneAskActivity later parses as a double.
                String shown = String.format(Locale.CHINESE, "%.0f", result);
                tvHealthPay.setText(shown + "健康豆");
                userDataCacheController.setCacheHealthPea(string);
            }

            @Override
            public void onFailed() {

                String string =  userDataCacheController.getCacheHealthPea();
                // The cached raw string is shown without rounding, so 12.6 appears as "12.6健康豆"
                // while a success would show "13".
                tvHealthPay.setText(string + "健康豆");
            }
        });
    }


}

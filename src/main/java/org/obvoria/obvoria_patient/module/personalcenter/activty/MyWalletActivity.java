/*
 * Shows the user's health-pea balance and links to recharge and spending history. onCreate injects
 * the cache controller, sets the title bar, then fetches the balance through CommonApiUtil. On
 * success the returned string is shown; on failure the cached value from UserDataCacheController
 * is shown instead. Both paths format the number as a whole number. The recharge button opens
 * PaymentCenterActivity, and the right title-bar item opens ConsumerDetailsActivity.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.followup.ConsumerDetailsActivity;
import org.obvoria.obvoria_patient.module.pay.PaymentCenterActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_wallet)
public class MyWalletActivity extends BaseActionBarActivity {
    /**
     * Filled by the application component in onCreate, and read only in the failure path to get
     * the cached balance.
     */
    @Inject
    UserDataCacheController userDataCacheController;

    @ViewInject(R.id.my_healthPea_wallet)
    private TextView my_healthPea_wallet; //健豆钱包数量

    @ViewInject(R.id.btn_my_wallet_recharge)
    private Button btnRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication)getApplication()).getComponent().inject(this);

        setTextViewCenter("我的钱包");

        setTextViewRight("消费明细");

        // Runs after the injection above, because the failure callback reads
        // userDataCacheController, which would still be null if this ran first.
        getHealthPeaNumber();

        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextActivity(PaymentCenterActivity.class);
            }
        });

        // The right title-bar slot labelled above opens the consumption details list.
        getmRelativeLayoutRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextActivity(ConsumerDetailsActivity.class);
            }
        });


    }

    public void getHealthPeaNumber() {
        CommonApiUtil.getInstance().getHealthPeaNumber(mContext, new CommonApiUtil.Callback() {
            @Override
            public void onSuccess(String peaNumber) {
                // A null or empty response shows 0; otherwise the text is parsed, so "12.6"
                // becomes 12.6 and is shown as 13 below.
                double peaNumToShow = 0;

                if (peaNumber != null && !peaNumber.equals("")) {

                    peaNumToShow = Double.parseDouble(peaNumber);
                }

                // %.0f rounds away the decimals, and the fixed locale keeps the digit format the
                // same whatever the device locale is.
                my_healthPea_wallet.setText(String.format(Locale.CHINESE, "%.0f", peaNumToShow));

            }

            @Override
            public void onFailed() {

                // When the request fails, the last cached balance is shown, using the same
                // null/empty and rounding rules as onSuccess.
                String peaNumber = userDataCacheController.getCacheHealthPea();

                double peaNumToShow = 0;

                if (peaNumber != null && !peaNumber.equals("")) {

                    peaNumToShow = Double.parseDouble(peaNumber);
                }

                my_healthPea_wallet.setText(String.format(Locale.CHINESE, "%.0f", peaNumToShow));

            }
        });
    }
}

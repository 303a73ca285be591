/*
 * Payment screen annotated for xUtils layout, view binding and click handling, with
 * UserDataCacheController supplied through the application's Dagger component. onCreate writes the
 * cached default doctor's name into the description line. The recharge button opens
 * FillInConsultationActivity and closes this screen.
 */
package org.obvoria.obvoria_patient.module.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.chat.FillInConsultationActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_payment)
public class PaymentActivity extends BaseActionBarActivity {

    /**
     * Left package-private so PaymentActivity_MembersInjector in the same package can assign it
     * directly.
     */
    @Inject
    UserDataCacheController userDataCacheController;

    @ViewInject(R.id.txt_payment_doctorname)
    private TextView textViewDocName;
    @ViewInject(R.id.txt_payment_jiankangdou_count)
    private TextView textViewCount;
    @ViewInject(R.id.txt_payment_jiankangdou_money_not_enough)
    private TextView textViewNotEnough;
    @ViewInject(R.id.btn_payment_recharge)
    private Button buttonRecharge;

    private String docname = "";
    private boolean suc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getApplication()).getComponent().inject(this);
        setTextViewCenter("支付");
        // This read depends on the inject call above; before it the field is still null.
        docname = userDataCacheController.getDefaultDoctorName();
        textViewDocName.setText("用于向" + docname + "医生进行咨询");
    }

    /**
     * xUtils binds this method as the click handler of btn_payment_recharge, which is why it has
     * no caller in the class.
     */
    @Event(R.id.btn_payment_recharge)
    private void click(View view){
        gotoNextActivity(FillInConsultationActivity.class);
        finish();
    }
}

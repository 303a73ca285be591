package org.obvoria.obvoria_patient.module.patientcase.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

import javax.inject.Inject;

/**
 * 电话咨询预约已提交（isTelContinue="true"：继续申请）
 */
public class SubscribeDoctorActivity extends BaseActionBarActivity {

    @Inject
    UserDataCacheController userDataCacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getApplication()).getComponent().inject(this);
        super.setContentView(R.layout.screens_activity_subscribe_doctor);
        boolean isContinue = "true".equals(getIntent().getStringExtra("isTelContinue"));
        setTextViewCenter(isContinue ? "继续申请" : "预约成功");
        ((TextView) findViewById(R.id.tv_subscribe_doctor_tip)).setText(
                (isContinue ? "已重新申请电话咨询，" : "电话咨询预约成功，")
                        + "请保持电话畅通，" + userDataCacheController.getDefaultDoctorName() + "医生将给您回电");
        findViewById(R.id.btn_subscribe_doctor_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToTabActivity();
                finish();
            }
        });
    }
}

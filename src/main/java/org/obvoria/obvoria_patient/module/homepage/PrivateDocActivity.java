/*
 * Introduction screen for the health-advisor service. onCreate binds the views and fills three
 * benefit lines, two of them as HTML with red emphasis. It shows the minimum price read from
 * UserDataCacheController and makes the open button start SelectPrivateDocActivity and close this
 * screen. onDestroy releases the bound views through ButterKnife.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.privatedoc.SelectPrivateDocActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

/**
 * 专属医生首页
 */
public class PrivateDocActivity extends BaseActionBarActivity {
    @Bind(R.id.ll_private_price)
    LinearLayout llPrivatePrice;
    @Bind(R.id.tv_unlimited_visit)
    TextView tvUnlimitedVisit;
    @Bind(R.id.tv_exclusive_file)
    TextView tvExclusiveFile;
    @Bind(R.id.tv_free_referral)
    TextView tvFreeReferral;
    @Bind(R.id.tv_private_doc_price)
    TextView tvPrivateDocPrice;
    @Bind(R.id.btn_open_immediately)
    Button btnOpenImmediately;
    @Bind(R.id.activity_private_doc)
    LinearLayout activityPrivateDoc;

    UserDataCacheController userDataCacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_doc);
        ButterKnife.bind(this);
        // Must be created before the price line below reads from it.
        userDataCacheController=new UserDataCacheController(this);
        this.setTextViewCenter("健康顾问");
        String uls = "服务期限内，您可以<font color='#FF0000'>随时</font>向健康顾问问诊,<font color='#FF0000'>不限次数</font>";
        // Html.fromHtml turns the font tags into red text spans, which plain setText would show as
        // literal tags.
        tvUnlimitedVisit.setText(Html.fromHtml(uls));
        tvExclusiveFile.setText("为您建立专业完整的医学档案，为后续治疗提供参考");
        String fr = "当您有就诊或手术需求时，<font color='#FF0000'>免费</font>安排<font color='#FF0000'>专家转诊</font>";
        tvFreeReferral.setText(Html.fromHtml(fr));
        tvPrivateDocPrice.setText(userDataCacheController.getPrivatedoctormincost());
        btnOpenImmediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoNextActivity(SelectPrivateDocActivity.class);
                // Finishing removes this screen from the back stack, so going back from the
                // selection screen does not return here.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the fields that ButterKnife.bind set in onCreate, after the superclass teardown.
        ButterKnife.unbind(this);
    }
}

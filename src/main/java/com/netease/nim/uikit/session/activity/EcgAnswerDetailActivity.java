/*
 * Shows an ECG answer's result and advice, taken from the "msgResult" and "msgAdvice" string
 * extras of the starting Intent, on a screen whose back icon finishes the activity.
 */
package com.netease.nim.uikit.session.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class EcgAnswerDetailActivity extends AppCompatActivity {

    private TextView tvResult;
    private TextView tvAdvice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_answer_detail);
        
        initView();
    }

    private void initView() {
        tvResult = (TextView) findViewById(R.id.tv_result_ecg_answer_detail);
        tvAdvice = (TextView) findViewById(R.id.tv_advice_ecg_answer_detail);

        // The extras are read once when the screen is created, and neither is checked before it is
        // shown.
        tvResult.setText(getIntent().getStringExtra("msgResult"));
        tvAdvice.setText(getIntent().getStringExtra("msgAdvice"));
        final ImageView ivBack = (ImageView)findViewById(R.id.iv_back_ecg_detect_detal);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Help-and-feedback screen with three tappable rows, each wired in onCreate after the layout is
 * inflated. The feedback row only shows a not-yet-available toast. The introduction row opens
 * WebViewActivity with a "from" extra of "app_guide". The question row opens QuestionsActivity
 * with no extras.
 */
package org.obvoria.obvoria_patient.module.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.homepage.QuestionsActivity;
import org.obvoria.obvoria_patient.module.webview.WebViewActivity;

public class Help_FeedbackActivity extends BaseActionBarActivity {
    private RelativeLayout rl_feedBack;
    private RelativeLayout rl_introduciton;
    private RelativeLayout rl_question;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help__feedback);
        setTextViewCenter("帮助与反馈");
        // These lookups must come after setContentView, otherwise findViewById returns null and
        // setting the listeners throws.
        rl_feedBack= (RelativeLayout) findViewById(R.id.rl_feedBack);
        rl_introduciton= (RelativeLayout) findViewById(R.id.rl_introduciton);
        rl_question= (RelativeLayout) findViewById(R.id.rl_question);

        rl_feedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("此功能暂未开放");
            }
        });
        rl_introduciton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "app_guide");
                gotoNextActivity(WebViewActivity.class,bundle);
            }
        });
        rl_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextActivity(QuestionsActivity.class);
            }
        });
    }
}

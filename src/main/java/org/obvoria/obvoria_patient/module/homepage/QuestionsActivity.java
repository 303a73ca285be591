/*
 * Shows a list of four question rows and opens QuestionContentActivity for whichever row is
 * tapped. The four click handlers are identical except for the string they put under the "key"
 * extra, "1" to "4", so QuestionContentActivity decides what each key displays. Adding a question
 * here means adding a row to activity_questions, a field, and one more handler with a new key.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;

public class QuestionsActivity extends BaseActionBarActivity {
    private RelativeLayout rl_guanlian;
    private RelativeLayout rl_visit_question;
    private RelativeLayout rl_question2;
    private RelativeLayout rl_question4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextViewCenter("常见问题");
        setContentView(R.layout.activity_questions);
        // Each lookup is cast to RelativeLayout, so the matching views in activity_questions must
        // stay that type or the cast fails. A missing id gives null, and setting its listener then
        // throws.
        rl_guanlian = (RelativeLayout) findViewById(R.id.rl_guanlian);
        rl_visit_question = (RelativeLayout) findViewById(R.id.rl_visit_question);
        rl_question2 = (RelativeLayout) findViewById(R.id.rl_question2);
        rl_question4 = (RelativeLayout) findViewById(R.id.rl_question4);
        rl_guanlian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(QuestionsActivity.this,QuestionContentActivity.class);
                // The key is put as a String, so a reader calling getIntExtra("key") would not
                // find it.
                intent.putExtra("key","1");
                startActivity(intent);
            }
        });
        rl_visit_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(QuestionsActivity.this,QuestionContentActivity.class);
                intent.putExtra("key","2");
                startActivity(intent);
            }
        });
        rl_question2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(QuestionsActivity.this,QuestionContentActivity.class);
                // Keys follow the order the handlers are set up, not the field names: rl_question2
                // sends "3" and rl_question4 sends "4".
                intent.putExtra("key","3");
                startActivity(intent);
            }
        });
        rl_question4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(QuestionsActivity.this,QuestionContentActivity.class);
                intent.putExtra("key","4");
                startActivity(intent);
            }
        });
    }
}

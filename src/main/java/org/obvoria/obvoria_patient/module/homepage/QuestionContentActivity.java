/*
 * Shows one of four fixed question texts, chosen by the "key" string extra: "1" to "4" map to
 * question_1 to question_4. Any other key leaves the text view as the layout defines it.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;

public class QuestionContentActivity extends BaseActionBarActivity {
    private TextView textView_question;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_content);
        textView_question=(TextView)findViewById(R.id.textView_question);


        Intent intent=getIntent();
        // getExtras returns null when no extras were sent, and key.equals throws when "key" is
        // absent, so callers must always pass it.
        Bundle bundle=intent.getExtras();
        String key=bundle.getString("key");
        if (key.equals("1")){
            textView_question.setText(R.string.question_1);
        }else if (key.equals("2")){
            textView_question.setText(R.string.question_2);
        }else if (key.equals("3")){
            textView_question.setText(R.string.question_3);
        }else if (key.equals("4")){
            textView_question.setText(R.string.question_4);
        }

    }

}

/*
 * Shows a fixed confirmation screen with a title and one button. Tapping the button starts
 * TabActivity and then finishes this screen, so Back does not return to the confirmation.
 */
package org.obvoria.obvoria_patient.module.patientcase.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;

public class AppliedSuccessActivity extends BaseActionBarActivity {

    private Button buttonhaode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.applied_success_activity);
        setTextViewCenter("预约成功");

        // The button is found by id in applied_success_activity, so that id must exist in the
        // layout set just above.
        buttonhaode = (Button) findViewById(R.id.buttonhaode);
        buttonhaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextActivity(TabActivity.class);
                finish();
                }
        });
    }
}

/*
 * Follow-up record screen that only inflates activity_follow_up_record and adds no behaviour of
 * its own.
 */
package org.obvoria.obvoria_patient.module.followup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.obvoria.obvoria_patient.R;

public class FollowUpRecordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_record);
    }
}

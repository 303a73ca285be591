/*
 * Screen whose layout comes from the @ContentView annotation. onCreate only runs the base setup
 * and adds no data, views or listeners.
 */
package org.obvoria.obvoria_patient.module.patientcase.activity;

import android.os.Bundle;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.xutils.view.annotation.ContentView;

/**
 * 消费记录
 */
@ContentView(R.layout.activity_consumption)
public class ConsumptionActivity extends BaseActionBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}

/*
 * Shows the surgery appointment notice; tapping the phone row hands a fixed number to
 * PermissionUtils.requestForCall, built with this activity.
 */
package org.obvoria.obvoria_patient.module.patientcase.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.util.PermissionUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *  手术预约须知
 */
@ContentView(R.layout.acticity_operation_reservation_tip_item)
public class ShouShuXuZhiActivity extends BaseActionBarActivity{

    @ViewInject(R.id.operation_bodadianhua2)
    private LinearLayout bodadianhua;

    /**
     * Holds the activity so the anonymous click listener can pass it to PermissionUtils.
     */
    private  Activity mActivity = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the centered title to the notice's name.
        setTextViewCenter("手术预约须知");

        bodadianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new PermissionUtils for the call request.
                PermissionUtils permissionUtils = new PermissionUtils(mActivity);
                permissionUtils.requestForCall("02800000000");
            }
        });
    }
}

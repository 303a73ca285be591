package org.obvoria.obvoria_patient.module.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import org.obvoria.obvoria_patient.R;

/**
 * The ECG measurement screen: the record mode comes from EcgSelectModelDialog, and a start with
 * no ready recorder shows the SDK's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgMainActivityTest {

    @Test
    public void modeDialogSetsTheRecordMode() {
        EcgMainActivity activity = Robolectric.buildActivity(EcgMainActivity.class).setup().get();
        activity.findViewById(R.id.tv_ecg_mode).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mode");
        // the current mode (30 s) is checked when the dialog opens
        assertTrue(((RadioButton) dialog.getView().findViewById(R.id.select_30)).isChecked());

        dialog.getView().findViewById(R.id.select_10).performClick();
        assertFalse(((RadioButton) dialog.getView().findViewById(R.id.select_30)).isChecked());
        dialog.getView().findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("记录模式10分钟", ((TextView) activity.findViewById(R.id.tv_ecg_mode)).getText().toString());
    }

    @Test
    public void startWithoutReadyRecorderShowsTheRefusal() {
        EcgMainActivity activity = Robolectric.buildActivity(EcgMainActivity.class).setup().get();
        activity.findViewById(R.id.btn_ecg_record).performClick();
        ShadowLooper.idleMainLooper();

        String state = ((TextView) activity.findViewById(R.id.tv_ecg_device_state)).getText().toString();
        // not initialised, not logged in to the SDK, or no ready device
        assertTrue(state, state.matches("无法开始记录：.*\\((10001|10009|20002)\\)"));
        assertEquals("开始记录", ((Button) activity.findViewById(R.id.btn_ecg_record)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_ecg_send).isEnabled());
    }
}

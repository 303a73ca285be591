package org.obvoria.obvoria_patient.module.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.obvoria.obvoria_patient.JobTestSupport.text;

import com.calnenex.osdk.EcgOpenApiHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.obvoria.obvoria_patient.R;

import stubserver.StandInServer;

/**
 * The measurement screen's "回放" plays the MED file of the last record the screen saved (played
 * in EcgMainActivityUsbTest): before the screen has saved one there is nothing to play.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the SDK's singletons start fresh); the native analysis is not in the tree
@Config(instrumentedPackages = {"com.calnenex.process", "com.velraria.monitor"})
public class EcgMainActivityMedTest {

    @After
    public void tearDown() throws Exception {
        EcgOpenApiHelper.getInstance().close();
        StandInServer.stop();
    }

    @Test
    public void withNoRecordSavedThereIsNothingToPlay() throws Exception {
        StandInServer.startAndPoint();
        EcgMainActivity activity = Robolectric.buildActivity(EcgMainActivity.class).setup().get();
        activity.findViewById(R.id.btn_ecg_med).performClick();
        assertEquals("没有可回放的记录文件", text(activity, R.id.tv_ecg_device_state));
        assertFalse(EcgOpenApiHelper.getInstance().isDeviceReady());
    }
}

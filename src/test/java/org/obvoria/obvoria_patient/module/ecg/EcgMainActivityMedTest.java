package org.obvoria.obvoria_patient.module.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.text;

import android.app.Application;
import android.content.Intent;

import com.calnenex.osdk.EcgOpenApiHelper;
import com.calnenex.osdk.StandInRecorderTest;
import com.calnenex.record.RecordFile;
import com.dralafen.ByteRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.LinkedList;

import org.obvoria.obvoria_patient.R;

import stubserver.StandInServer;

/**
 * The measurement screen opens a MED record written by the project's own writer as its device: the
 * loaded file reports a ready device.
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
    public void medFileOpensAsAReadyDevice() throws Exception {
        StandInServer.startAndPoint();
        Application app = RuntimeEnvironment.getApplication();
        ByteRecord ecg = new ByteRecord();
        ecg.byte0 = 1; // type id
        ecg.byte2 = 4; // rate code, 500 Hz
        LinkedList<ByteRecord> types = new LinkedList<ByteRecord>();
        types.add(ecg);
        ByteRecord acc = new ByteRecord(); // the trend file takes the types above 20
        acc.byte0 = 22;
        acc.byte2 = 1;
        types.add(acc);
        RecordFile record = new RecordFile();
        record.createRecord(System.currentTimeMillis(), new File(app.getFilesDir(), "m").getPath(), "01", 0L,
                "U09000000001".getBytes(), (byte) 1, types, "k=v".getBytes());
        byte[] wave = StandInRecorderTest.syntheticEcg(500, 75);
        for (int second = 0; second < 10; second++) {
            byte[] block = new byte[501];
            block[0] = 1;
            System.arraycopy(wave, (second * 500) % (wave.length - 500), block, 1, 500);
            record.mainFile.writeData(block);
            record.changed = false;
            record.save();
        }
        record.mainFile.close();
        record.trendFile.close();

        Intent intent = new Intent(app, EcgMainActivity.class).putExtra("medFile", record.getMainPath());
        final EcgMainActivity activity = Robolectric.buildActivity(EcgMainActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_ecg_med).performClick();
        StandInRecorderTest.await(() -> "设备已就绪".equals(text(activity, R.id.tv_ecg_device_state)));
        assertEquals("设备已就绪", text(activity, R.id.tv_ecg_device_state));
        assertTrue(EcgOpenApiHelper.getInstance().isDeviceReady());
    }
}

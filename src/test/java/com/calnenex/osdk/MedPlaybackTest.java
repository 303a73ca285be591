package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.calnenex.config.EcgManager;
import com.calnenex.db.EcgRecord;
import com.calnenex.db.EcgRecordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import stubrecorders.UsbSerialRecorder;

/**
 * A short record from the USB recorder is listed in the record table with its file and its
 * statistics; its MED file then plays back through the MED playback device (as the ECG screen
 * loads it) into the record callback.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox; the native analysis is not in the tree
@Config(instrumentedPackages = {"com.calnenex.process", "com.calnenex.usb", "com.calnenex.record"},
        shadows = {UsbSerialRecorder.Connection.class})
public class MedPlaybackTest extends StandInRecorderTest {
    @Test
    public void aRecordIsListedWithItsFileAndStatisticsAndPlaysBack() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        // 200 Hz: a rate the record header has a code for
        new UsbSerialRecorder(syntheticEcg(200, 75), 200, "U09000000001").plugIn(app, true);
        sdk.setDeviceType(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_USB);
        sdk.notifyUSBDeviceAttach();
        await(() -> events.contains("ready 200"));
        assertTrue(sdk.play());
        sdk.startRecord(EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_MANUAL);
        await(() -> events.stream().anyMatch(e -> e.startsWith("start")));
        int before = samples.get();
        await(() -> samples.get() > before + 3 * 200); // three whole seconds in the file
        sdk.stopRecord();
        EcgSdkManager core = EcgSdkManager.getInstance();
        await(() -> events.stream().anyMatch(e -> e.startsWith("statistics"))); // handed on after the row is saved
        EcgRecord record = (EcgRecord) core.recordDb.getAllRecordsDesc().get(0);
        assertEquals(22, record.dataFileStatus);
        assertEquals("0", record.normalRange); // no heart rates without the native analysis
        assertTrue(events.toString(), events.contains("statistics 0"));
        assertEquals(1, record.items.size());
        File main = new File(core.dataDir + "/" + record.createRecordTime,
                ((EcgRecordItem) record.items.get(0)).fileName + "_main.MED");
        assertTrue(main.getPath(), main.isFile());

        EcgManager.getInstance().setConnectionType(500000);
        EcgManager.getInstance().config.loadFile(main.getName(), Files.readAllBytes(main.toPath()));
        await(() -> sdk.isDeviceReady());
        assertTrue(sdk.isDeviceReady());
        samples.set(0);
        assertTrue(sdk.play());
        await(() -> samples.get() > 200);
        assertTrue("samples " + samples, samples.get() > 200);
    }
}

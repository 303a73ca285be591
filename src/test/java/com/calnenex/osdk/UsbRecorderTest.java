/*
 * Drives the USB serial recorder through the SDK twice: first with nothing plugged in, where
 * attaching reports a lost connection and starting a record fails, then with a recorder plugged
 * in, where the device becomes ready, streams samples and records through assertRecords.
 */
package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubrecorders.UsbSerialRecorder;

/** The USB serial recorder, attached as the app reports it (notifyUSBDeviceAttach). */
@RunWith(RobolectricTestRunner.class)
// libmhealth365.so (the native signal analysis) is not in the tree: instrumented, its native
// methods answer nothing.
@Config(instrumentedPackages = {"com.calnenex.process", "com.calnenex.usb"}, shadows = {UsbSerialRecorder.Connection.class})
public class UsbRecorderTest extends StandInRecorderTest {
    @Test
    public void usbRecorderUnpluggedThenPluggedConnectsStreamsAndRecords() throws Exception {
        // USB host is switched on in the package manager before any attach is reported.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        sdk.setDeviceType(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_USB);
        sdk.notifyUSBDeviceAttach();
        await(() -> events.contains("lost"));
        sdk.startRecord(EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_30);
        // With no recorder present the SDK reports only the lost connection and the refused start,
        // in that order.
        assertEquals("[lost, start failed 20002]", events.toString());
        // Cleared so the assertions below see only the second attach's events.
        events.clear();

        new UsbSerialRecorder(syntheticEcg(RATE, 75), RATE, "U09000000001").plugIn(app, true);
        // The device type is set again before the second attach.
        sdk.setDeviceType(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_USB);
        sdk.notifyUSBDeviceAttach();

        await(() -> events.contains("ready " + RATE));
        assertTrue(events.toString(), events.contains("ready " + RATE));
        assertTrue(sdk.play());
        await(() -> samples.get() > RATE * 2);
        assertTrue(events + " samples " + samples, samples.get() > RATE * 2);
        assertRecords();
    }
}

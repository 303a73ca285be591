package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubrecorders.BluetoothSppRecorder;

/** The Bluetooth SPP recorder, connected by address and type as the app does (connectBluetooth). */
@RunWith(RobolectricTestRunner.class)
// libmhealth365.so (the native signal analysis) is not in the tree: instrumented, its native
// methods answer nothing.
@Config(instrumentedPackages = {"com.calnenex.process", "com.calnenex.bluetooth"}, shadows = {BluetoothSppRecorder.Device.class})
public class BluetoothRecorderTest extends StandInRecorderTest {
    @Test
    public void bluetoothRecorderConnectsStreamsAndRecords() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new BluetoothSppRecorder(syntheticEcg(RATE, 75), RATE, "B09000000002", "00:11:22:33:44:66", true);
        sdk.setDeviceType(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_BLUETOOTH_DUAL);
        sdk.connectBluetooth("00:11:22:33:44:66", 1);
        await(() -> events.contains("ready " + RATE));
        assertTrue(events.toString(), events.contains("ready " + RATE));
        assertTrue(sdk.play());
        await(() -> samples.get() > RATE * 2);
        assertTrue(events + " samples " + samples, samples.get() > RATE * 2);
        assertRecords();
    }
}

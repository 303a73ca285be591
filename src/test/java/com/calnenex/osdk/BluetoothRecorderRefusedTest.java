package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubrecorders.BluetoothSppRecorder;

/** A Bluetooth recorder that is switched off: the connect runs out of retries and the socket is lost. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.calnenex.process", "com.calnenex.bluetooth.classic"}, shadows = {BluetoothSppRecorder.Device.class})
public class BluetoothRecorderRefusedTest extends StandInRecorderTest {
    @Test
    public void switchedOffRecorderIsLostAndNothingRecords() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The recorder is only constructed here and the SDK reaches it by its address.
        new BluetoothSppRecorder(syntheticEcg(RATE, 75), RATE, "B09000000001", "00:11:22:33:44:55", false);
        sdk.setDeviceType(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_BLUETOOTH_DUAL);
        sdk.connectBluetooth("00:11:22:33:44:55", 1);
        // Waits until the SDK reports the socket lost before trying to record.
        await(() -> events.contains("lost"));
        sdk.startRecord(EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_30);
        // The exact list also proves no ready event and no samples came before the failure.
        assertEquals("[lost, start failed 20002]", events.toString());
    }
}

/*
 * Adapts the pre-API-21 LE scan callback to LeBluetoothScanner.onDeviceFound, passing on the
 * device and RSSI and ignoring the raw advertisement bytes.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class LeScanCallbackAdapter implements BluetoothAdapter.LeScanCallback {
    final LeBluetoothScanner scanner;

    LeScanCallbackAdapter(LeBluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        this.scanner.onDeviceFound(bluetoothDevice, rssi);
    }
}

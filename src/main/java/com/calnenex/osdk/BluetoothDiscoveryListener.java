/*
 * Relays the Bluetooth scanner's three scan events (start, each found device with its signal
 * strength, and finish) to whatever bluetoothCallback the owning EcgSdkManager holds at that
 * moment.
 */
package com.calnenex.osdk;

import android.bluetooth.BluetoothDevice;

import com.calnenex.bluetooth.BluetoothScanner;

/**
 * 蓝牙设备搜索监听。
 * @hide
 */
final class BluetoothDiscoveryListener implements BluetoothScanner.ScanListener {
    final EcgSdkManager owner;

    BluetoothDiscoveryListener(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void onScanStarted() {
        // The field is read afresh for each event, so a null callback drops the event, and a
        // callback set mid-scan sees only later events.
        if (owner.bluetoothCallback != null) {
            owner.bluetoothCallback.start();
        }
    }

    @Override
    public final void onDeviceFound(BluetoothDevice dev, int rssi) {
        if (owner.bluetoothCallback != null) {
            owner.bluetoothCallback.foundNewDevice(dev, rssi);
        }
    }

    @Override
    public final void onScanFinished() {
        if (owner.bluetoothCallback != null) {
            owner.bluetoothCallback.finished();
        }
    }
}

/*
 * Scans for Bluetooth LE devices, using the BluetoothLeScanner API from API 21 and the adapter's
 * older LE scan calls below that. Both callback objects send every result to onDeviceFound, which
 * passes it with its RSSI straight to the listener. There is no duplicate filtering, so the same
 * device may be reported many times.
 */
package com.calnenex.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Build;

@SuppressLint({"NewApi"})
public final class LeBluetoothScanner extends BluetoothScanner {
    private static final long SCAN_PERIOD_MS = 10000L;
    private boolean scanning = false;
    private BluetoothAdapter.LeScanCallback legacyCallback = new LeScanCallbackAdapter(this);
    // The ScanCallback class exists only from API 21, so on older releases this field stays null
    // and start and stop use the legacy callback.
    private ScanCallback scanCallback = Build.VERSION.SDK_INT >= 21 ? new LeScanResultCallback(this) : null;

    public LeBluetoothScanner(Context context) {
        super(context);
    }

    @Override
    public final void start() {
        if (isAvailable()) {
            this.scanning = true;
            if (Build.VERSION.SDK_INT >= 21) {
                this.adapter.getBluetoothLeScanner().startScan(this.scanCallback);
            } else {
                this.adapter.startLeScan(this.legacyCallback);
            }
            // The listener is told the scan started as soon as the request is made, not when the
            // platform confirms it.
            this.listener.onScanStarted();
        }
    }

    public final void onDeviceFound(BluetoothDevice device, int rssi) {
        this.listener.onDeviceFound(device, rssi);
    }

    @Override
    public final void stop() {
        if (isAvailable()) {
            if (Build.VERSION.SDK_INT >= 21) {
                // stopScan must get the same callback object that started the scan, or the
                // platform cannot match the scan to stop.
                this.adapter.getBluetoothLeScanner().stopScan(this.scanCallback);
            } else {
                this.adapter.stopLeScan(this.legacyCallback);
            }
            this.scanning = false;
            this.listener.onScanFinished();
        }
    }
}

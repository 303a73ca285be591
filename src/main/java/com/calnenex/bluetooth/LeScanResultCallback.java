/*
 * Adapts the API 21 ScanCallback to LeBluetoothScanner. Each single result is passed on with its
 * RSSI, batch results are ignored, and a failed scan reaches the listener as a finished scan.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.List;

final class LeScanResultCallback extends ScanCallback {
    final LeBluetoothScanner scanner;

    LeScanResultCallback(LeBluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onBatchScanResults(List results) {
    }

    @Override
    public final void onScanFailed(int errorCode) {
        // The error code is not passed on.
        this.scanner.listener.onScanFinished();
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        int rssi = result.getRssi();
        this.scanner.onDeviceFound(device, rssi);
    }
}

package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.List;

final class LeScanResultCallback extends ScanCallback {
    final LeBluetoothScanner scanner;

    LeScanResultCallback(LeBluetoothScanner paramLeBluetoothScanner) {
        this.scanner = paramLeBluetoothScanner;
    }

    @Override
    public final void onBatchScanResults(List paramList) {
    }

    @Override
    public final void onScanFailed(int paramInt) {
        this.scanner.listener.onScanFinished();
    }

    @Override
    public final void onScanResult(int paramInt, ScanResult paramScanResult) {
        BluetoothDevice localBluetoothDevice = paramScanResult.getDevice();
        int Rssi = paramScanResult.getRssi();
        this.scanner.onDeviceFound(localBluetoothDevice, Rssi);
    }
}

/*
 * Forwards connection events to its BluetoothConnection: a found device is stored and then
 * announced with message 4, a disconnect posts 6, every error posts 5 whatever its kind, and
 * incoming data goes to onChunk.
 */
package com.velraria.monitor;

import android.bluetooth.BluetoothDevice;

import com.calnenex.bluetooth.ConnectionListener;
import com.calnenex.bluetooth.ConnectionListener.BtError;

final class BluetoothListener implements ConnectionListener {
    final BluetoothConnection owner;

    BluetoothListener(BluetoothConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void onDeviceFound(BluetoothDevice device) {
        // Stored before the message is sent so the handler can read it when message 4 arrives.
        owner.device = device;
        owner.handler.sendEmptyMessage(4);
    }

    @Override
    public final void onConnected() {

    }

    @Override
    public final void onDisconnected() {
        owner.handler.sendEmptyMessage(6);
    }

    @Override
    public final void onReady() {

    }

    @Override
    public final void onData(byte[] data, int len) {
        // Received bytes pass straight to the protocol's onChunk along with their length.
        owner.onChunk(data, len);
    }

    @Override
    public final void onError(BtError error) {
        owner.handler.sendEmptyMessage(5);
    }
}

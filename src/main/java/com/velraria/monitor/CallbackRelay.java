package com.velraria.monitor;

import com.calnenex.bluetooth.ConnectionListener;
import com.dallatec.device.link.ConnectionCallback;

/**
 * Link events of the Bluetooth recorder's protocol, passed to its retry controller: an opened
 * link ends the connect run with success, a closed or failed one makes it retry.
 */
final class CallbackRelay implements ConnectionCallback {
	final EcgBluetoothDevice device;

	CallbackRelay(EcgBluetoothDevice device) {
		this.device = device;
	}

	@Override
	public final void onOpened() {
		device.connected = true;
		device.connectTask.onDeviceFound(device.bluetoothHelper.device);
	}

	@Override
	public final void onClosed() {
		device.connected = false;
		device.connectTask.onDisconnected();
	}

	@Override
	public final void onError() {
		device.connected = false;
		device.connectTask.onError(ConnectionListener.BtError.BT_ERROR_NO_MESSAGE);
	}
}

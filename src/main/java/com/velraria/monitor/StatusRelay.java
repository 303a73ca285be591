package com.velraria.monitor;

import com.dallatec.device.protocol.StatusListener;

/**
 * The Bluetooth recorder's protocol status listener.
 */
final class StatusRelay implements StatusListener {
	final EcgBluetoothDevice device;

	StatusRelay(EcgBluetoothDevice device) {
		this.device = device;
	}
}

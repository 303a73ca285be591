/*
 * Receives the discovery broadcasts that ClassicBluetoothScanner registers and turns each action
 * into a call on that scanner. The started action goes straight to the listener, the found action
 * goes through the scanner's per-run filter, and the finished action empties the found list.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryReceiver extends BroadcastReceiver
{
	final ClassicBluetoothScanner owner;

	DiscoveryReceiver(ClassicBluetoothScanner owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action)) {
			this.owner.listener.onScanStarted();
		}
		else if ("android.bluetooth.device.action.FOUND".equals(action)) {
			BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			// Classic and dual devices are always passed on; devices of unknown type match no case
			// and are dropped.
			switch(ClassicBluetoothScanner.getDeviceType(device)) {
			case BluetoothDevice.DEVICE_TYPE_DUAL:
			case BluetoothDevice.DEVICE_TYPE_CLASSIC:
				this.owner.onDeviceFound(device);
				break;
			case BluetoothDevice.DEVICE_TYPE_LE:
				// LE-only devices are reported only when the phone supports BLE
				if (this.owner.hasBle) {
					this.owner.onDeviceFound(device);
				}
			}
		} else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
			this.owner.clearDevices();
		}
	}
}

package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes system discovery broadcasts to the owning scanner's listener and device list.
 */
final class DiscoveryReceiver extends BroadcastReceiver
{
	final ClassicBluetoothScanner owner;

	DiscoveryReceiver(ClassicBluetoothScanner paramClassicBluetoothScanner)
	{
		this.owner = paramClassicBluetoothScanner;
	}

	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		String str = paramIntent.getAction();
		if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(str)) {
			this.owner.listener.onScanStarted();
		}
		else if ("android.bluetooth.device.action.FOUND".equals(str)) {
			BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			// Classic and dual devices are always passed on; unknown types (0) are dropped.
			switch(ClassicBluetoothScanner.getDeviceType(localBluetoothDevice)) {
			case 3:
			case 1:
				this.owner.onDeviceFound(localBluetoothDevice);
				break;
			case 2:
				// LE-only devices are reported only when the phone supports BLE
				if (this.owner.hasBle) {
					this.owner.onDeviceFound(localBluetoothDevice);
				}
			}
		} else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(str)) {
			// Finishing a discovery empties the list and reports onScanFinished to the listener.
			this.owner.clearDevices();
		}
	}
}

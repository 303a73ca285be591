/*
 * Base for Bluetooth device scanners. The constructor resolves the platform adapter once,
 * subclasses implement start and stop, and results reach the caller through the shared
 * ScanListener field, which subclasses call directly. isAvailable is the guard that subclasses
 * check before they touch the adapter, because the adapter is null on hardware without Bluetooth.
 */
package com.calnenex.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public abstract class BluetoothScanner
{
	public static final String TAG = "BluetoothDeviceObject";
	Context context;
	public BluetoothAdapter adapter;
	public BluetoothScanner.ScanListener listener;

	@TargetApi(18)
	public BluetoothScanner(Context context) {
		// Keeping the application context rather than the caller's stops a short-lived component,
		// such as an activity, from being held by the scanner.
		this.context = context.getApplicationContext();
		if (Build.VERSION.SDK_INT >= 18) {
			// From API 18 on, the adapter comes from the BluetoothManager system service; older
			// releases offer only the static default adapter.
			this.adapter = ((BluetoothManager)this.context.getSystemService("bluetooth")).getAdapter();
		} else {
			this.adapter = BluetoothAdapter.getDefaultAdapter();
		}
	}
	public abstract void start();

	public abstract void stop();

	private static String describeDevice(BluetoothDevice device)
	{
		String address = device.getAddress();
		String name = device.getName();
		return "【绑定:" + (device.getBondState() == BluetoothDevice.BOND_BONDED) + "】 新设备：" + name + " | " + address;
	}

	private void setListener(BluetoothScanner.ScanListener listener) {
		this.listener = listener;
	}

	private Context getContext() {
		return this.context;
	}

	private BluetoothScanner.ScanListener getListener() {
		return this.listener;
	}

	private BluetoothAdapter getAdapter() {
		return this.adapter;
	}

	public final boolean isAvailable() {
		return this.adapter != null;
	}

	public static abstract interface ScanListener {
		public abstract void onScanStarted();

		public abstract void onDeviceFound(BluetoothDevice device,int RSSI);

		public abstract void onScanFinished();
	}
}

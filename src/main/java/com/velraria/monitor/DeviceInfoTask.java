/*
 * Runs the post-connect information sequence off the calling thread. The mode is chosen by the
 * constructor, so exactly one of device and owner is non-null. In Bluetooth mode it reads the
 * version, polls for a collector and the serial, enables the feature, and reports to
 * device.handler: message 1004 with the collector, then MSG_DEVICE_INFO with arg1 1 and the
 * serial. Otherwise it sends MSG_DEVICE_INFO with arg1 0 and stops the device if it is still
 * linked. In USB mode, runUsb does the same through owner.usb and reports with MSG_INFO.
 */
package com.velraria.monitor;

import android.util.Log;

import com.dallatec.view.DataCollector;

/**
 * 类名称：蓝牙接口模块 <br>
 * 主要功能：读取设备版本号及设备参数，并根据结果通知界面 <br>
 * For a USB MonitorDevice it runs the connect sequence instead (runUsb), on its own thread
 * because every step sleeps between retries.
 */
final class DeviceInfoTask implements Runnable {
		final EcgBluetoothDevice device;
		
		final MonitorDevice owner;
		
		DeviceInfoTask(EcgBluetoothDevice parent) {
			this.device = parent;
			this.owner = null;
		}
		
		DeviceInfoTask(MonitorDevice device) {
			this.device = null;
			this.owner = device;
		}
		
		@Override
		public final void run() {
			if (owner != null) {
				runUsb();
				return;
			}
			//发送读取版本号的指令
			device.version = "";
			// version was cleared just before, so a non-empty value afterwards can only come from
			// CollectorListener.onText.
			boolean sent = device.bluetoothHelper.queryCommand18();
			if (sent) {
				// There is only one 20 ms wait and no loop, and the outcome does not affect the
				// following steps.
				boolean hasVersion = !device.version.equals("");
				if (!hasVersion) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				EcgBluetoothDevice.class.getSimpleName();
				new StringBuilder("get version:").append(device.version);
			} else {
				EcgBluetoothDevice.class.getSimpleName();
			}
			// Polls up to three times with 50 ms waits, and returns null if no info packet arrives
			// or the link drops.
			DataCollector coll = device.queryCollector();
			device.deviceInfo = null;
			// getVersion is called even when no collector was found; its result becomes
			// deviceInfo, the value getSerial returns.
			String sn = device.getVersion();
			// True exactly when a collector was found.
			if ((coll != null ? 1 : 0) != 0) {
				device.deviceInfo = sn;
				boolean a = device.bluetoothHelper.enableFeature();
				if (a) {
					EcgBluetoothDevice.class.getSimpleName();
				}
				
				long s = System.currentTimeMillis();
				long elapsedTime = s - device.startTime;
				"获得设备参数时间：".concat(String.valueOf(elapsedTime)).concat("(ms)");
				/**
				 * 如果此时响应有请求
				 */
				if (device.handler != null) {
					EcgBluetoothDevice.class.getSimpleName();
					"deviceInfo --- Collector=".concat(coll.toString());
					// The collector is posted before the result message, so a receiver handling
					// them in order has the parameters before the serial.
					device.handler.obtainMessage(1004, coll).sendToTarget();
					device.handler.obtainMessage(EcgBluetoothDevice.MSG_DEVICE_INFO, 1, 0, sn).sendToTarget();
				}
			} else {
				if (device.handler != null) {
					device.handler.obtainMessage(EcgBluetoothDevice.MSG_DEVICE_INFO, 0, 0).sendToTarget();
				}
				// stop is only called if the connector still reports a connection.
				if (device.isLinked())
					device.stop();
			}
		}

		private void runUsb(){
			DataCollector in = null;
			owner.connectStartTime = System.currentTimeMillis();
			boolean start = false;
			// Up to three attempts; once one succeeds, the remaining iterations skip the call.
			for (int i = 0; i < 3; i++) {
				if (!start) {
					start = owner.usb.queryCommand16();
				}
			}
			// The cache is cleared before getIndex so the lookup does not return stale data.
			owner.clearCache();
			// get device info from hardware
			in = owner.getIndex();
			if (in == null) {
				  if (owner.handler != null) {
				    	owner.handler.obtainMessage(MonitorDevice.MSG_INFO, 0, 0).sendToTarget();
				  }
		      Log.e(MonitorDevice.TAG, "has no DeviceInfo");
			} else {
				owner.usb.enableFeature();
				// get device ID from hardware
				String deviceID = owner.getVersion();
				// A null ID keeps the previous owner.deviceId, but the null value is still sent as
				// the message object.
				if (deviceID != null) {
					owner.deviceId = deviceID;
				}
				long connectEndTime = System.currentTimeMillis();
				long time = connectEndTime - owner.connectStartTime;
				StringBuilder sb = new StringBuilder("获得设备参数时间：");
				sb.append(time).append("(ms)");
				if (owner.handler != null) {
			    	owner.handler.obtainMessage(1004, in).sendToTarget();
			    	owner.handler.obtainMessage(MonitorDevice.MSG_INFO, 1, 0, deviceID).sendToTarget();
			    }

			}
		}
	}

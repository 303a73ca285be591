package com.velraria.monitor;

import com.dallatec.view.DataCollector;

/**
 * 类名称：蓝牙接口模块 <br>
 * 主要功能：读取设备版本号及设备参数，并根据结果通知界面 
 */
final class DeviceInfoTask implements Runnable {
		final EcgBluetoothDevice device;
		
		DeviceInfoTask(EcgBluetoothDevice parent) {
			this.device = parent;
		}
		
		@Override
		public final void run() {
			//发送读取版本号的指令
			device.version = "";
			boolean sent = device.bluetoothHelper.queryCommand18();
			if (sent) {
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
			// A run counts as successful only when a collector arrives. deviceInfo stays null
			// otherwise.
			DataCollector coll = device.queryCollector();
			device.deviceInfo = null;
			String sn = device.getVersion();
			if ((coll != null ? 1 : 0) != 0) {
				device.deviceInfo = sn;
				boolean a = device.bluetoothHelper.enableFeature();
				if (a) {
					EcgBluetoothDevice.class.getSimpleName();
				}
				
				// Elapsed time is measured from startTime.
				long s = System.currentTimeMillis();
				long elapsedTime = s - device.startTime;
				"获得设备参数时间：".concat(String.valueOf(elapsedTime)).concat("(ms)");
				/**
				 * 如果此时响应有请求
				 */
				if (device.handler != null) {
					EcgBluetoothDevice.class.getSimpleName();
					"deviceInfo --- Collector=".concat(coll.toString());
					// Message 1004 carries the collector, then MSG_DEVICE_INFO follows with arg1 1
					// and sn, which may be null.
					device.handler.obtainMessage(1004, coll).sendToTarget();
					device.handler.obtainMessage(EcgBluetoothDevice.MSG_DEVICE_INFO, 1, 0, sn).sendToTarget();
				}
			} else {
				if (device.handler != null) {
					// On failure, arg1 is 0, and stop() runs only if the link is still connected.
					device.handler.obtainMessage(EcgBluetoothDevice.MSG_DEVICE_INFO, 0, 0).sendToTarget();
				}
				if (device.isReady2())
					device.stop();
			}
		}
	}

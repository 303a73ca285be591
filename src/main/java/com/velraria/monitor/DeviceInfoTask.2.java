package com.velraria.monitor;

import android.util.Log;

import com.dallatec.view.DataCollector;

/**
 * Connect sequence run on its own thread because every step sleeps between retries.
 */
final class DeviceInfoTask implements Runnable {
	final MonitorDevice owner;
	DeviceInfoTask(MonitorDevice device){
		owner=device;
	}
	@Override
	public final void run(){
		DataCollector in = null;
		owner.connectStartTime = System.currentTimeMillis();
		boolean start = false;
		// Up to 3 stop attempts, ending at the first success.
		for (int i = 0; i < 3; i++) {
			if (!start) {
				start = owner.usb.stopStream();
			}
		}
		// Version is requested before the settings; onVersion stores the reply in owner.version.
		owner.clearCache();
		// get device info from hardware
		in = owner.getIndex();
		// Without settings only MSG_INFO with arg1 0 is sent.
		if (in == null) {
			  if (owner.handler != null) {
			    	owner.handler.obtainMessage(MonitorDevice.MSG_INFO, 0, 0).sendToTarget();
			  }
	      Log.e(MonitorDevice.TAG, "has no DeviceInfo");
		} else {
			owner.usb.enableFeature();
			// get device ID from hardware
			String deviceID = owner.getVersion();
			// A missing name keeps the previous deviceId, but MSG_INFO still carries the null.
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

/*
 * Handles MSG_DEVICE_INFO by starting DeviceInfoTask on its own named thread, since that task
 * blocks on sleeps; all other messages are ignored.
 */
package com.velraria.monitor;

import android.os.Handler;
import android.os.Message;

/**
 * 类名称：蓝牙接口模块 <br>
 * 主要功能：连接成功后，启动获取设备信息的线程 
 */
final class DeviceHandler extends Handler{
		final EcgBluetoothDevice device;
		
		DeviceHandler(EcgBluetoothDevice parent) {
			this.device = parent;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case EcgBluetoothDevice.MSG_DEVICE_INFO:
				/**
				 * 如果响应请求，则获取版本号
				 */
				DeviceInfoTask task = new DeviceInfoTask(device);
				Thread thread = new Thread(task, "EcgBluetoothDevice " + " getDeviceInfo");
				thread.start();
				break;
			}
		}
	}

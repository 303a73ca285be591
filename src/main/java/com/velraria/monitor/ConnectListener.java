/*
 * Handles the RetryController callbacks for connecting to the device held in
 * device.connectRequest. Each onRetry reuses the connector's transport when its type matches the
 * request, or rebuilds it, and then hands it the address. Progress is posted as MSG_STATE_CHANGED
 * with arg1 codes: 1 for an attempt (arg2 holds the tries left), 2 for connected, 3 for failed and
 * 4 for timed out. On success, handler2 starts the device-info thread. Failure or timeout calls
 * device.stop(), which returns the retry controller to state 0.
 */
package com.velraria.monitor;

import com.calnenex.bluetooth.ConnectionListener;
import com.calnenex.bluetooth.DeviceConnector;
import com.calnenex.bluetooth.RetryController;
import com.calnenex.bluetooth.ble.BleConnection;
import com.calnenex.bluetooth.classic.ClassicBluetoothService;

/**
 * 类名称：蓝牙接口模块 <br>
 * 主要功能：处理重连的每次尝试、超时及连接结果，根据信息更新UI 
 */
final class ConnectListener implements RetryController.RetryListener {
		final EcgBluetoothDevice device;
		
		ConnectListener(EcgBluetoothDevice parent) {
			this.device = parent;
		}
		
		@Override
		public final void onTimeout() {
			if (device.handler != null) {
				device.handler.obtainMessage(EcgBluetoothDevice.MSG_STATE_CHANGED, 4, 0).sendToTarget();
			}
			// stop resets the connection and the retry state, so a later connect starts from zero.
			device.stop();
		}
		
		//当前连接设备名称及地址
		@Override
		public final void onRetry(int count, int max) {
			String address;
			int type;
			// connectRequest is set by EcgBluetoothDevice.connect before the retries start.
			address = device.connectRequest.address;
			type = device.connectRequest.type;
			new StringBuilder("---doConnect--- count:").append(count).append(",max:").append(max).append(",mac:")
					.append(address);
			int id = count;
			int tryCount = max;
			BluetoothConnection helper = device.bluetoothHelper;
			helper.device = null;
			boolean sw = false;
			
			DeviceConnector implement = helper.connector;
			// The transport is rebuilt when there is no connection, when connectionType is 0, or
			// when it differs from the requested type; otherwise the existing one is reused.
			if (implement.connection == null) {
				sw = true;
			}
			if (!sw)
			if (implement.connectionType == 0) {
				sw = true;
			}
			if (!sw)
			if (implement.connectionType != type) {
				sw = true;
			}
			//如果类型没选择 或者信息类型为空 或者连接类型不对
			if (sw) {
				implement.disconnect();
				// Type 2 builds a BLE connection, while 1 and 3 build a classic one. Type 0 or any
				// other value reports BT_ERROR_DEVICE_UNKNOWN_TYPE and disconnects.
				switch (type) {
				case 0:
					implement.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_UNKNOWN_TYPE);
					implement.disconnect();
					break;
				case 2:
					implement.connection = new BleConnection(implement.context,
							implement);
					implement.connectionType = type;
					break;
				case 1:
				case 3:
					implement.connection = new ClassicBluetoothService(implement.context,
							implement);
					implement.connectionType = type;
					break;
				default:
					implement.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_UNKNOWN_TYPE);
					implement.disconnect();
					break;
				}
			}
			if (implement.connection != null) {
				implement.connection.sendText(address);
			}
			// Tries left, for example count 3 with max 10 posts arg2 = 7.
			int c = tryCount - id;
			if (device.handler != null) {
				device.handler.obtainMessage(EcgBluetoothDevice.MSG_STATE_CHANGED, 1, c).sendToTarget();
			}
		}
		
		@Override
		public final void onFinished(boolean success) {
			if (success) {
				if (device.handler != null) {
					device.handler.obtainMessage(EcgBluetoothDevice.MSG_STATE_CHANGED, 2, 0).sendToTarget();
				}
				// handler2 is a DeviceHandler, which reacts to MSG_DEVICE_INFO by running
				// DeviceInfoTask on a new thread.
				device.handler2.sendEmptyMessage(EcgBluetoothDevice.MSG_DEVICE_INFO);
			} else {
				if (device.handler != null) {
					device.handler.obtainMessage(EcgBluetoothDevice.MSG_STATE_CHANGED, 3, 0).sendToTarget();
				}
				device.stop();
			}
		}
	}

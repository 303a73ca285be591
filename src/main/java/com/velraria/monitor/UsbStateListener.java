/*
 * Posts message 1002 to the owner's handler with arg1 1 on USB connect and 2 on disconnect, the
 * same codes DevicePlugIn uses when loading and stopping.
 */
package com.velraria.monitor;

import com.calnenex.usb.UsbSerialConnector;

final class UsbStateListener implements UsbSerialConnector.UsbConnectionListener{
	final MonitorDevice owner;
	UsbStateListener(MonitorDevice owner){
		this.owner=owner;
	}
	@Override
	public final void onDisconnected(){
		if(owner.handler!=null){
			owner.handler.obtainMessage(1002, 2, 0).sendToTarget();
		}
	}
	@Override
	public final void onConnected() {
		if(owner.handler!=null){
			owner.handler.obtainMessage(1002, 1, 0).sendToTarget();
		}
	}
}

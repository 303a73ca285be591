/*
 * Turns USB connection events into MSG_STATE messages for the owner's handler: arg1 2 when opened,
 * 3 when closed and 4 on error. On open it also starts a DeviceInfoTask thread. The onOpen,
 * onClose and onReady methods do nothing.
 */
package com.velraria.monitor;

import com.dallatec.device.link.ConnectionCallback;

final class MonitorStateListener implements ConnectionCallback{
	final MonitorDevice owner;
	MonitorStateListener(MonitorDevice owner){
		this.owner=owner;
	}
	public final void onOpen() {
	}
	
	@Override
	public final void onError() {
		if(owner.handler!=null){
	    	owner.handler.obtainMessage(MonitorDevice.MSG_STATE, 4, 0).sendToTarget();
	    }
	}
	@Override
	public final void onClosed() {
		if(owner.handler!=null){
	    	owner.handler.obtainMessage(MonitorDevice.MSG_STATE, 3, 0).sendToTarget();
	    }
	}

	public final void onClose() {
		
	}
	@Override
	public final void onOpened() {
		if(owner.handler!=null){
	    	owner.handler.obtainMessage(MonitorDevice.MSG_STATE, 2, 0).sendToTarget();
	    }
		// read the device info in the background
		Thread jUsb=new Thread(new DeviceInfoTask(owner), MonitorDevice.TAG + " getDeviceInfo");
		jUsb.start();
	}
	public final void onReady() {
		
	}
	

}

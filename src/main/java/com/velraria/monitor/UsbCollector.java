/*
 * Adapts a UsbSerialConnector to the ControlCenter base class. Outgoing command bytes are written
 * through the connector's read thread. Incoming bytes come back through rawListener to onChunk,
 * and connection checks and resets are delegated to the connector.
 */
package com.velraria.monitor;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dallatec.device.ControlCenter;
import com.calnenex.usb.UsbDataListener;
import com.calnenex.usb.UsbSerialConnector;
import com.serial.usb.host.driver.SerialDriver;

import java.util.List;

/**
 * ControlCenter over a UsbSerialConnector; incoming bytes return to onChunk through
 * rawListener.
 */
public final class UsbCollector extends ControlCenter {
	public UsbSerialConnector usbHelper;
	public UsbCollector(Context context){
		super(context);
	   this.usbHelper = new UsbSerialConnector(context);
	   // rawListener is a field initializer, so it already holds its value here: Java runs field
	   // initializers after super and before the rest of the constructor body.
	   this.usbHelper.dataListener=rawListener;
	   this.usbHelper.handler=this.handler;
	}

	private void setUsbListener(UsbSerialConnector.UsbConnectionListener usbListener){
		usbHelper.connectionListener=usbListener;
	}
	private boolean getCommandParam(){
		return usbHelper.listDrivers() == null;
	}
	private void getListener(){
        usbHelper.start4();
	}
	private void resetCounters(){
        UsbSerialConnector serialDriver = usbHelper;
        // Follows the same sequence as MonitorDevice.connectUsb: without USB host support or any
        // drivers it reports failure, and otherwise it notifies the listener and opens the first
        // driver's device.
        serialDriver.start4();
        // verify the runtime enabled the USB host controller
		PackageManager manager = serialDriver.context.getPackageManager();
        boolean enabled = manager.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
		if (!enabled ) {
	        serialDriver.notifyFailed();
    	}else{
           List<SerialDriver> grabbers = serialDriver.listDrivers();
           if (grabbers == null) {
	           serialDriver.notifyFailed();
	       } else {
	    	   if(serialDriver.connectionListener !=null){
	               serialDriver.connectionListener.onConnected();
	    	   }
               serialDriver.onDevicePermission(grabbers.get(0).getDevice());
	       }
    	}
	}
	UsbDataListener rawListener=new RawDataForwarder(this);
	
	@Override
	public final void onReset() {
		usbHelper.close2();
	}
	
	@Override
	public final void sendRawBytes(byte[] CMD) {
		// Without a read thread the bytes are not written anywhere.
		if (usbHelper.readThread != null) {
			usbHelper.readThread.writeBytes(CMD);
		}	
	}
	
	@Override
	public final boolean canSend(){
		// Sending is allowed only while pendingParam equals 16 and the connector is connected.
		return pendingParam == 16 && usbHelper.isConnected();
	}
	
	@Override
	public final boolean isConnected() {
		return usbHelper.isConnected();
	}
}

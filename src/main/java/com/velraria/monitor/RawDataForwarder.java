/*
 * Passes each received chunk and its byte count unchanged to UsbCollector.onChunk.
 */
package com.velraria.monitor;

import com.calnenex.usb.UsbDataListener;

final class RawDataForwarder implements UsbDataListener{
	final UsbCollector owner;
	RawDataForwarder(UsbCollector owner){
		this.owner=owner;
	}
	@Override
	public final void onDataReceived(byte[] data, int bytes) {
		owner.onChunk(data, bytes);
	}
}

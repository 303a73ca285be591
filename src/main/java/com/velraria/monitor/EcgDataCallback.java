/*
 * Passes samples from the ECG stream to the owning DevicePlugIn's signal listener, and is dropped
 * whenever that listener is null.
 */
package com.velraria.monitor;

import com.c.c.buffer.Listeners.DataListener;
import com.calnenex.ecg.stream.SampleListener;

final class EcgDataCallback implements SampleListener{
	final DevicePlugIn owner;
	EcgDataCallback (DevicePlugIn owner){
		this.owner=owner;
	}
	@Override
	public final void onAccSample(short x, short y, short z) {
		DataListener listener=owner.signal;
		if(listener!=null){
			listener.onShorts( x,  y,  z);
		}
	}

	@Override
	public final void onEcgSamples(short[] samples) {
		if(samples!=null){
			// shift the unsigned 12-bit samples around zero
			short[] shorts=new short[samples.length];
	        for (int i = 0; i < samples.length; i++) {
	        	shorts[i] = (short) (samples[i]-2048);
	        }
			DataListener listener=owner.signal;
			if(listener!=null){
				listener.onShortArray(shorts);
			}
		}
	}
}

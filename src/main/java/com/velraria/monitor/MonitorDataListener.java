/*
 * Receives the USB protocol callbacks for a MonitorDevice and writes its shared state. Status data
 * is loaded into the owner's PacketParser, text replies go into version, feature replies into
 * filterOn, and info replies into deviceInfo. The owner's query methods poll those fields after
 * sending a command. ECG samples and typed data packets are scaled or corrected and then passed to
 * the owner's signal listener.
 */
package com.velraria.monitor;

import com.dallatec.device.link.DeviceInput;
import com.dallatec.view.CollectorFactory;
import com.dallatec.view.DataCollector;

final class MonitorDataListener implements DeviceInput{
	final MonitorDevice owner;
	MonitorDataListener(MonitorDevice owner){
		this.owner=owner;
	}
	public final long getTimeOffset() {
			return 0;
	}

	@Override
	public final void onStatus(short[] elem) {
		// Loads status data into the shared parser, whose text field MonitorDevice.getVersion
		// later reads.
		owner.filter.load(elem);
	}
	

	public final void onIdle() {
	}

	public final void onNotify() {
    	if(owner.signal!=null){
	        owner.signal.onComplete();
	    }
	}

	public final void onPause() {
	}

	public final void onResume() {
	}

	public final void onTimeout() {
	}

	@Override
	public final void onEcgSamples(short[] elem) {
		// The parser's scaling is applied before forwarding.
		short[] filterData=owner.filter.applyScale(elem);
		if(owner.signal!=null){
			owner.signal.onShortArray(filterData);
		}
	}

	@Override
	public final void onInfo(short[] elem) {
		if(elem!=null){
			// deviceInfo is only filled while it is null. MonitorDevice.getIndex clears it before
			// querying, so the reply to that query is the one it returns.
			if(owner.deviceInfo==null){
				owner.deviceInfo=CollectorFactory.createFromBytes(elem);
				if(owner.deviceInfo!=null){
					String name=MonitorDevice.class.getSimpleName();
					StringBuilder sb=new StringBuilder("deviceInfo --- Collector=");
					sb.append(owner.deviceInfo.toString());
				}
			}
		}
	}

	public final void onIdleTimeout() {
		
	}

	public final void onSleep() {
		
	}

	public final void onWake() {
		
	}

	public final void onFlush() {
		
	}

	public final void onNack() {
		
	}

	public final void onAck() {
		
	}

	public final void onRetry() {
		
	}

	@Override
	public final void onText(String version) {
		// Read back by MonitorDevice.clearCache and getModel.
		owner.version=version;
	}

	public final void onOverflow() {
		
	}

	@Override
	public final void onReset() {
		
	}

	@Override
	public final void onResult(short size) {
			DataCollector in=DataCollector.getInstance();
			// Uses the shared DataCollector instance instead of the owner's deviceInfo.
			in.computePercent(size);
	}

	@Override
	public final void onFeatureResult(boolean active) {
		// Read by MonitorDevice.isReady; isActive clears it before requesting a fresh reply.
		owner.filterOn=active;
	}

	@Override
	public final void setDropped(boolean sendRef) {
	   if(owner.signal!=null){
		   owner.signal.onFlag(sendRef);
		}
	}

	/**
	 * Dispatches a packet by type: the first value is the code, followed by
	 * a filtered sample and/or three lead values.
	 */
	@Override
	public final void onData(int arg0, short[] arg1) {

			// arg1 must hold as many values as its type reads, up to five for type 6. Example:
			// type 6 with {c, s, a, b, t} sends code c, filtered sample s, then lead values a, b
			// and t. Unknown types are ignored.
			switch (arg0) {
			case 3:
				owner.sendCode(arg1[0]);
				break;
			case 4:
				owner.sendCode(arg1[0]);
				owner.sendFilteredSample(arg1[1]);
				break;
			case 5:
				owner.sendCode(arg1[0]);
				owner.sendLeadValues(arg1[1],arg1[2], arg1[3]);
				break;
			case 6:
				owner.sendCode(arg1[0]);
				owner.sendFilteredSample(arg1[1]);
				owner.sendLeadValues(arg1[2],arg1[3], arg1[4]);
				break;
			case 14:
				owner.sendLeadValues(arg1[0],arg1[1],arg1[2]);
				break;
			default:
				break;
			}

	}
}

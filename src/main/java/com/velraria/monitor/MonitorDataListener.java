package com.velraria.monitor;

import com.velraria.protocol.packet.DeviceDataListener;
import com.dallatec.view.CollectorFactory;
import com.dallatec.view.DataCollector;

/**
 * Routes parsed USB data into MonitorDevice fields and on to its signal listener.
 */
final class MonitorDataListener implements DeviceDataListener{
	final MonitorDevice owner;
	MonitorDataListener(MonitorDevice owner){
		this.owner=owner;
	}
	@Override
	public final long getTimeOffset() {
			return 0;
	}

	@Override
	public final void onSerialData(short[] elem) {
		// Raw serial data feeds the parser that later supplies deviceName and corrections.
		owner.filter.load(elem);
	}
	

	@Override
	public final void onIdle() {
	}

	@Override
	public final void onNotify() {
    	if(owner.signal!=null){
	        owner.signal.onNotify();
	    }
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onTimeout() {
	}

	@Override
	public final void onEcgData(short[] elem) {
		short[] filterData=owner.filter.applyScale(elem);
		if(owner.signal!=null){
			owner.signal.onEcgData(filterData);
		}
	}

	@Override
	public final void onDeviceInfo(short[] elem) {
		if(elem!=null){
			// Only the first info after getIndex clears the field is kept; later ones are ignored.
			if(owner.deviceInfo==null){
				owner.deviceInfo=CollectorFactory.createFromBytes(elem);
				String name=MonitorDevice.class.getSimpleName();
				StringBuilder sb=new StringBuilder("deviceInfo --- Collector=");
				sb.append(owner.deviceInfo.toString());
			}
		}
	}

	@Override
	public final void onIdleTimeout() {
		
	}

	@Override
	public final void onSleep() {
		
	}

	@Override
	public final void onWake() {
		
	}

	@Override
	public final void onFlush() {
		
	}

	@Override
	public final void onNack() {
		
	}

	@Override
	public final void onAck() {
		
	}

	@Override
	public final void onRetry() {
		
	}

	@Override
	public final void onVersion(String version) {
		// Answers the request sent by MonitorDevice.clearCache; getModel returns this value.
		owner.version=version;
	}

	@Override
	public final void onOverflow() {
		
	}

	@Override
	public final void onSync() {
		
	}

	@Override
	public final void onProgress(int size) {
			// Progress goes to the DataCollector singleton, not the owner's deviceInfo.
			DataCollector in=DataCollector.getInstance();
			in.computePercent(size);
	}

	@Override
	public final void onFilterState(boolean active) {
		// Answers the request sent by isActive.
		owner.filterOn=active;
	}

	@Override
	public final void onStatus(boolean sendRef) {
	   if(owner.signal!=null){
		   owner.signal.onStatus(sendRef);
		}
	}

	/**
	 * Dispatches a packet by type: the first value is the code, followed by
	 * a filtered sample and/or three lead values.
	 */
	@Override
	public final void onPacket(int arg0, short[] arg1) {

			// arg1 must hold at least 1 value for type 3, 2 for type 4, 4 for type 5, 5 for type 6
			// and 3 for type 14; other types are ignored.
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

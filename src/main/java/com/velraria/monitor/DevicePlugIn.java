/*
 * Presents a recorded ECG file as an EcgDevice, so playback runs through the same device interface
 * as live hardware. loadFile parses the given bytes into an EcgStreamReader and installs a new
 * EcgSession on the EcgService. It then posts state messages to the handler, and clearCache builds
 * a DataCollector from the file's channel records and posts it with the serial text. isConnected
 * starts streaming samples through an EcgDataCallback, and stop releases the session and posts the
 * closing state pair. Every handler post is preceded by a 100 ms sleep, so these methods block
 * their caller for several hundred milliseconds.
 */
package com.velraria.monitor;

import com.dallatec.realtime.browser.EcgLeads.BatteryMode;
import com.dallatec.realtime.browser.EcgLeads.EcgLeadType;
import com.dralafen.ByteRecord;
import com.dralafen.RecordHeader;
import com.dralafen.MedReader;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.dallatec.view.CollectorFactory;
import com.dallatec.view.DataCollector;
import com.dallatec.view.EcgDevice;
import com.dallatec.view.SampleConfig.ConnectionType;
import com.calnenex.ecg.stream.EcgService;
import com.calnenex.ecg.stream.EcgSession;
import com.calnenex.ecg.stream.EcgStreamReader;
import com.calnenex.ecg.stream.SampleListener;

import java.io.IOException;

public final class DevicePlugIn extends EcgDevice {
	/**
	 * Its session field holds the currently loaded EcgSession; isReady, getDeviceName, isLinked
	 * and clearCache all read it from here.
	 */
	private EcgService session;
	/**
	 * Base time for getTimestamp; it is reset by loadFile and getIndex and is zero until one of
	 * them runs.
	 */
	private long startTime;
	public DevicePlugIn() {
		startTime=0;
		session=new EcgService();
	}
	private boolean registerListener(SampleListener callback){
		return session.start(callback);
	}
	/**
	 * Reports the plugged-in device, its settings and its serial to the handler.
	 */
	private void getIndex(){
		// Posts 1002 with arg1 1, then 1001 with arg1 2 (the same pair loadFile sends), then 1004
		// with the collector, then 1003 with the serial. An interrupted sleep is only printed, and
		// the message is still sent.
		startTime = System.currentTimeMillis();
		if(handler!=null){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.obtainMessage(1002, 1, 0).sendToTarget();
		}
		if(handler!=null){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.obtainMessage(1001, 2, 0).sendToTarget();
		}
		DataCollector collector=null;
		EcgSession session2=this.session.session;
		// Without a loaded session the header is null, and that null is what CollectorFactory
		// receives.
		RecordHeader medFile=session2!=null?session2.reader.packet:null;
		collector=CollectorFactory.createFromPacket(medFile);	
		if(handler!=null){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.obtainMessage(1004, collector)
					.sendToTarget();
		}
		if(handler!=null){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.obtainMessage(1003, 1, 0, getSerial())
					.sendToTarget();
		}
	}
	/**
	 * Builds the collector settings from the channel records of the loaded file
	 * and reports them to the handler.
	 */
	private void clearCache() {
		Object file2 = null;
		EcgSession session2 = this.session.session;
		RecordHeader file = session2 != null ? session2.reader.packet : null;
		// The count is clamped to both dataTypeNum and the id array length and never goes below
		// zero. Example: dataTypeNum 5 with 3 ids gives 3, and dataTypeNum -1 gives 0.
		int channelCount = file.channelIds != null
				? Math.max(0, Math.min(file.dataTypeNum, file.channelIds.length)) : 0;
		ByteRecord[] arrayList = new ByteRecord[channelCount];
		for (int i = 0; i < channelCount; i++) {
			arrayList[i] = file.getTypeInfo(file.channelIds[i]);
		}
		ByteRecord ecg_Rt = null;
		ByteRecord acc_Rt = null;
		ByteRecord temp_Rt = null;
		// byte0 values 0, 1 and 2 select ecg_Rt, 0x15 selects acc_Rt, 0x16 selects temp_Rt, and
		// other values are ignored. When several records share a class, the last one in channel
		// order wins.
		for (ByteRecord pt : arrayList) {
			if (pt != null) {
				switch (pt.byte0) {
				case 0:
					ecg_Rt = pt;
					break;
				case 0x01:
					ecg_Rt = pt;
					break;
				case 0x02:
					ecg_Rt = pt;
					break;
				case 0x15:
					acc_Rt = pt;
					break;
				case 0x16:
					temp_Rt = pt;
					break;
				default:
					break;
				}
			}
		}
		if (ecg_Rt != null) {
			// byte2 codes 0 to 5 map to 100, 128, 200, 256, 500 and 512; any other value is kept
			// as the raw byte2. Example: byte2 4 gives 500.
			int sampleRate = ecg_Rt.byte2;
			switch (ecg_Rt.byte2) {
			case 0x00:
				sampleRate = 100;
				break;
			case 0x01:
				sampleRate = 128;
				break;
			case 0x02:
				sampleRate = 200;
				break;
			case 0x03:
				sampleRate = 256;
				break;
			case 0x04:
				sampleRate = 500;
				break;
			case 0x05:
				sampleRate = 512;
				break;
			}
			int blocksize = 200;
			EcgLeadType type = null;
			// ecg_Rt only ever holds records with byte0 0, 1 or 2, so one of these cases always
			// sets type.
			switch (ecg_Rt.byte0) {
			case 0:
				type = EcgLeadType.ECG_1;
				break;
			case 1:
				type = EcgLeadType.ECG_3;
				break;
			case 2:
				type = EcgLeadType.ECG_8;
				break;
			}
			// hasEcg is true when a 0x16 record exists and hasAcc when a 0x15 record exists. Both
			// give BAT_TEMP_ACC, only hasEcg gives BAT_ACC, only hasAcc gives BAT_TEMP, and
			// neither gives BAT.
			boolean hasEcg = temp_Rt != null;
			boolean hasAcc = acc_Rt != null;
			BatteryMode battery = BatteryMode.BAT_TEMP_ACC;
			if (hasEcg && hasAcc) {
				battery = BatteryMode.BAT_TEMP_ACC;
			} else if (hasEcg && !hasAcc) {
				battery = BatteryMode.BAT_ACC;
			} else if (!hasEcg && hasAcc) {
				battery = BatteryMode.BAT_TEMP;
			} else {
				battery = BatteryMode.BAT;
			}
			int auxRate = 0;
			// temp_Rt.byte2 values 1, 2 and 3 give 5, 25 and 50; any other value, or no 0x16
			// record, leaves auxRate at 0.
			if (hasEcg) {
				switch (temp_Rt.byte2) {
				case 1:
					auxRate = 5;
					break;
				case 2:
					auxRate = 25;
					break;
				case 3:
					auxRate = 50;
					break;
				default:
					auxRate = 0;
					break;
				}
			}
			// hasAccelerometer takes hasEcg and hasTempSensor takes hasAcc, exactly as computed
			// above.
			file2 = new DataCollector(type, sampleRate, blocksize, battery, 0,
					0, ConnectionType.A05);
			((DataCollector) file2).hasAccelerometer = (hasEcg);
			((DataCollector) file2).isAuxiliary = false;
			((DataCollector) file2).hasTempSensor = (hasAcc);
			((DataCollector) file2).offset = 0;
			((DataCollector) file2).auxRate = auxRate;
		}
		// file2 stays null when no channel record has byte0 0, 1 or 2, and message 1004 then
		// carries null.
		if (handler != null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.obtainMessage(1004, file2)
					.sendToTarget();
		}
		if (handler != null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.obtainMessage(1003, 1, 0, getSerial())
					.sendToTarget();
		}
	}
    private void clearState() {
        // Posts 1002 with arg1 2, then 1001 with arg1 3, the same pair stop sends after releasing
        // the session.
        if(handler!=null){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
            handler.obtainMessage(1002, 2, 0).sendToTarget();
        }
        if(handler!=null){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
            handler.obtainMessage(1001, 3, 0).sendToTarget();
        }
    }
	private void resetSession(){
		session.release();
	}
	@Override
	public final void openDevice() {

	}
	@Override
	public final boolean isReady() {
		// ready once loadFile has opened a recording
		return session.session != null;
	}
	@Override
	public final int lookupCode(String serial) {
		return 0;
	}

	@Override
	public final float readValue(int type) {
		return 0;
	}
	@Override
	public final void setValue(int type, boolean enable) {

	}
	/**
	 * Opens the given recording data as the current session and reports it to the handler.
	 */
	public final void loadFile(String name, byte[] data) throws UnknownFileException, UnknownVersionException, IOException {
		// The previous session is released before the new reader is built. If parsing throws,
		// service.session is never given the new session.
		EcgService service = this.session;
		service.release();
		EcgSession newSession = new EcgSession();
		EcgStreamReader reader = new EcgStreamReader();
		if (reader.sourceName == null || !reader.sourceName.equals(name)) {
			reader.reset();
			reader.reader = new MedReader();
			reader.reader.openBytes(data);
			reader.sourceName = name;
			// load runs after openBytes has filled the MedReader and sourceName is set, so the
			// reader parses the bytes passed in here.
			reader.load();
		}
		newSession.reader = reader;
		service.session = newSession;
		// Restarts the elapsed-time base so that getTimestamp counts from this load.
		startTime = System.currentTimeMillis();
		if(handler!=null){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.obtainMessage(1002, 1, 0).sendToTarget();
		}
		if(handler!=null){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.obtainMessage(1001, 2, 0).sendToTarget();
		}
		// clearCache reads service.session, so it must come after the assignment above.
		clearCache();
	}
	@Override
	public final void loadConfig() {

	}
	@Override
	public final String getDeviceName() {
		EcgSession session2 = session.session;
		// The two event counters joined by a comma, for example "12,3"; null when nothing is
		// loaded.
		return session2!=null?session2.ecgEventCounter.toString() + "," + session2.accEventCounter.toString():null;
	}
	@Override
	public final long getTimestamp() {
		// Milliseconds since the last load; before any load startTime is 0, so this returns the
		// raw current epoch time.
		return System.currentTimeMillis()-startTime;
	}
	@Override
	public final String getVersion() {
		// getSerial returns this same info text after an extra 100 ms wait.
		return session.getInfoText();
	}

	@Override
	public final String getModel() {
		return "1.0";
	}

	@Override
	public final void setActive(boolean active) {

	}

	@Override
	public final boolean isActive() {
		return false;
	}
	@Override
	public final String getSerial() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return session.getInfoText();
	}
	@Override
	public final boolean isConnected() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A new callback on each call forwards samples to this plug-in's signal listener; the
		// result is whether the service started.
		EcgDataCallback callback=new EcgDataCallback(this);
		
		return session.start(callback);

	}

	@Override
	public final boolean isRunning() {
		// Releases the session, waits 100 ms and returns true in every case.
		session.release();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public final void start() {

	}

	@Override
	public final void stop() {
		session.release();
		if(handler!=null){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.obtainMessage(1002, 2, 0).sendToTarget();
		}
		if(handler!=null){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.obtainMessage(1001, 3, 0).sendToTarget();
		}
	}

	@Override
	public final boolean isLinked() {
		EcgSession session2 = session.session;
		// True only when a session and its pump both exist and the pump reports running.
		return session2!=null && session2.pump!=null ?session2.pump.isRunning():false;
	}

	@Override
	public final void initSignal() {

	}

}

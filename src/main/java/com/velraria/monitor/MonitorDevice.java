/*
 * Drives an ECG monitor over a USB serial link through a UsbCollector. The constructor wires the
 * collector to four listener objects. Query methods send a numbered command, sleep 20 to 50 ms,
 * and then read a field that MonitorDataListener fills asynchronously when the reply arrives:
 * filter.text, version, deviceInfo or filterOn. The polling methods retry up to three times and
 * only while the USB link stays connected. Decoded samples flow back through sendCode,
 * sendFilteredSample and sendLeadValues to the signal listener.
 */
package com.velraria.monitor;

import android.content.pm.PackageManager;
import android.os.Handler;

import com.dallatec.device.link.DeviceInput;
import com.dallatec.device.link.ConnectionCallback;
import com.velraria.comm.packet.PacketParser;
import com.dallatec.device.protocol.StatusListener;
import com.dallatec.view.DataCollector;
import com.dallatec.view.EcgDevice;
import com.calnenex.config.EcgManager;
import com.calnenex.usb.UsbSerialConnector;
import com.serial.usb.host.driver.SerialDriver;

import java.util.List;

public class MonitorDevice extends EcgDevice {
	public static final int STATE_ON = 1;
	public static final int STATE_OFF = 0;
	public static final String TAG = MonitorDevice.class.getSimpleName();
	public static final int MSG_INFO = 1003;
	/**
	 * Message code that MonitorStateListener uses for open, close and error events.
	 */
	public static final int MSG_STATE = 1001;
	public UsbCollector usb;
	/**
	 * Shared with MonitorDataListener, which loads status data into it; getVersion reads its text
	 * field.
	 */
	PacketParser filter;
	String version;
	boolean filterOn;
	StatusListener stateListener;
	ConnectionCallback eventListener;
	DataCollector deviceInfo;
	DeviceInput dataListener;
	boolean busy;
	long connectStartTime;
	boolean closing;
	/**
	 * lookupCode requires ids of exactly this many characters, and buildIdPacket copies this many
	 * bytes.
	 */
	private static final int ID_LENGTH = 12;
	String deviceId;
	private UsbSerialConnector.UsbConnectionListener usbListener;

	@Override
	public final boolean isReady() {

		return filterOn;
	}

	public MonitorDevice() {
			// The listeners are created before the UsbCollector because they are handed to it
			// immediately below.
			filter = new PacketParser();
			version="";
			filterOn=false;
			usbListener = new UsbStateListener(this);
			stateListener = new MonitorStatusListener(this);
			deviceInfo=null;
			eventListener = new MonitorStateListener(this);
			dataListener = new MonitorDataListener(this);
			busy=false;
			closing=false;
	    	index=400000;
			usb = new UsbCollector(EcgManager.getInstance().context);
			usb.setDeviceInput(dataListener);
			usb.callback=eventListener;
			usb.statusListener=stateListener;
			usb.usbHelper.connectionListener=usbListener;


	}

	/**
	 * Sends the id packet and checks that the device then reports the same id.
	 */
	private boolean checkDeviceId(String deviceId){
		byte[] data=buildIdPacket(deviceId);
	    // Up to three attempts. Each successful send waits 50 ms and then compares the reported
	    // name, which getVersion itself polls up to three more times.
	    for ( int i= 0 ; i < 3; i++) {
	    	if(usb.sendDataBlock(data)){
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (deviceId.equals(getVersion())) {
					return true;
				}
	    	}
	    }
		return false;
	}

	/**
	 * Packet layout: a leading 1, 22 zero bytes, then the 12 id bytes.
	 */
	private static byte[] buildIdPacket(String deviceId){
		// Builds a 35-byte packet: bytes 0 to 22 are the header and bytes 23 to 34 are the id.
		byte[] value = new byte[ID_LENGTH+23];
        value[0] = 1;
        for (int i = 1; i < 23; ++i) {
          value[i]=0;
        }
        // getBytes uses the platform default charset and must yield at least 12 bytes; only the
        // first 12 are copied.
        byte[] dat = deviceId.getBytes();
	    for ( int i= 0 ; i < ID_LENGTH; i++) {
	    	value[i+23] = dat[i];
	    }
		return value;
	}
  private void fetchDeviceInfo() {
  	String name=MonitorDevice.TAG;
	  // Runs DeviceInfoTask on a named thread, the same way MonitorStateListener.onOpened does.
	  new Thread(new DeviceInfoTask(this), name + " getDeviceInfo").start();
  }
    private void syncFilterState() {
    	// Acts only when the manager is not enabled and the feature-mode query was sent, then
    	// calls setActive according to the manager's recording flag and the current filterOn.
    	if(!EcgManager.getInstance().enabled && this.isActive()){
    		boolean detect=EcgManager.getInstance().recording;
    		if(detect && !this.filterOn){
    			this.setActive(true);
    		}else if(!detect && this.filterOn){
    			this.setActive(false);
    		}
        }
    }

  	final void sendCode(int code) {
  		if (signal != null) {
  			signal.setFrequency(code);
  		}
  	}

	final void sendLeadValues(short lead2, short lead3, short temp) {
		if (signal != null) {
			signal.onShorts(lead2, lead3, temp);
		}
	}
	/**
	 * Runs a sample through the parser's correction and forwards it.
	 * @param sample raw sample
	 */
	final void sendFilteredSample(short sample) {
		sample=(short) filter.applyCorrection(sample);
		if (signal != null) {
			signal.onShort(sample);
		}
	}

	public final void reconnectUsb() {
        usb.usbHelper.start4();
	}

	/**
	 * Looks for a USB serial driver and opens the first device found.
	 */
	public final void connectUsb() {
		UsbSerialConnector connector = usb.usbHelper;
		connector.start4();
		// Without USB host support, or when listDrivers returns null, the connector reports
		// failure. Otherwise the listener hears onConnected before permission is requested.
		if (!connector.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
			connector.notifyFailed();
		} else {
			List<SerialDriver> drivers = connector.listDrivers();
			if (drivers == null) {
				connector.notifyFailed();
			} else {
				if (connector.connectionListener != null) {
					connector.connectionListener.onConnected();
				}
				// Only the first listed driver's device is opened.
				connector.onDevicePermission(drivers.get(0).getDevice());
			}
		}
	}

	private boolean hasNoUsbDevice() {
		return usb.usbHelper.listDrivers() == null;
	}

	public final void clearState() {
		// Replaces the collector with a fresh one wired exactly like the constructor's, so any new
		// listener must be added in both places.
		usb = new UsbCollector(EcgManager.getInstance().context);
		usb.setDeviceInput(dataListener);
		usb.callback=eventListener;
		usb.statusListener=stateListener;
		usb.usbHelper.connectionListener=usbListener;
		busy=false;
	}

	/**
	 * Switches the device feature on or off.
	 */
	@Override
	public final void setActive(boolean active){
		// true calls usb.disableFeature and false calls usb.enableFeature; the disable result
		// changes nothing.
		if(active){
			boolean suc=usb.disableFeature();
			if(suc){
		    }
		}else{
			usb.enableFeature();
		}

	}

	/**
	 * Requests the filter state; the reply arrives through the data listener.
	 */
	@Override
	public final boolean isActive() {
		boolean sent = false;
		// Cleared first so that isReady only turns true after onFeatureResult delivers a new
		// reply. The return value tells only whether the query was sent.
		filterOn = false;
		if (usb.setFeatureMode()) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sent = true;
		}
		return sent;
	}

	/**
	 * Starts the data stream.
	 */
	@Override
	public final boolean isConnected() {
		return usb.startCommand16();
	}

	/**
	 * Resets the packet parser.
	 */
	@Override
	public final void start(){
	    this.filter.reset();
	}

	/**
	 * Stops and release hardware resources.
	 */
	@Override
	public final void stop() {
		// The query is resent up to three times until one send succeeds; usb.reset runs either
		// way.
		boolean wait=false;
		closing=true;
		busy=false;
		for(int i=0;i<3;i++){
			if(!wait){
				wait =usb.queryCommand16();
		    }
		}
		usb.reset();
	}

    /**
     * @return true if the USB connection is open
     */
    @Override
    public final boolean isLinked() {
		UsbSerialConnector helper2 = usb.usbHelper;
		return helper2.isConnected();
	}

  	@Override
  	public final void initSignal(){

  	}

  	@Override
  	public final void openDevice(){

  	}

	/**
     * Requests the device name.
     * @return the name, or null if none arrives
     */
    @Override
    public final String getVersion() {
    	filter.reset();
    	String out=null;
		// Each sent query waits 20 ms and returns filter.text if it is non-empty; after three
		// tries, or as soon as the link is down, the result is null.
		for (int i = 0; i < 3 && usb.usbHelper.isConnected(); i++) {
			boolean suc = usb.queryCommand26();
			if (suc) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String name = filter.text;
				if(name!=null && !name.equals("")){
					return name;
				}
			}
		}
    	return out;
    }

	/**
	 * Returns the model for this device.
	 * @return model name
	 */
	@Override
	public final String getModel(){
		return version;
	}

	/**
   	 * Requests the device settings.
   	 * @return the settings, or null if none arrive
	 */
	public final DataCollector getIndex() {
		DataCollector collector = null;
		// Cleared so that only a reply arriving during this poll is returned; see
		// MonitorDataListener.onInfo.
		deviceInfo=null;
		for (int i = 0; i < 3 && usb.usbHelper.isConnected(); i++) {
			boolean suc = usb.queryCommand19();
			if (suc) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (deviceInfo != null) {
					collector = deviceInfo;
					break;
				}
			}
		}
		return collector;
	}

   	/**
   	 * Requests the firmware version.
   	 * @return the version, empty if none arrived yet
   	 */
   	public final String clearCache(){
   		// Waits one 20 ms window after a sent query; onText fills version, and the result is "" if
   		// no reply came in time.
   		version="";
		boolean ret0=usb.queryCommand18();
		if(ret0){
			if(version.equals("")){
		        try {
				  Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return version;
	}

	@Override
	public final String getDeviceName() {
		return usb.getStatusString();
	}

	@Override
	public final long getTimestamp() {
		return usb.getElapsedTime();
	}

	@Override
	public final float readValue(int index) {
		return usb.getErrorRate(index);
	}

	@Override
	public final void setValue(int index, boolean clear) {
		usb.configureCounters(index,clear);
	}

	@Override
	public final void setHandler(Handler handler) {
		super.setHandler(handler);
	}

	@Override
	public final void loadConfig() {

	}

	@Override
	public final String getSerial() {
		return deviceId;
	}

	@Override
	public final boolean isRunning() {
		return this.usb.queryCommand16();
	}

	@Override
	public final int lookupCode(String serial) {
		int count = serial.length();
		// An 11-character serial gives -2. For 12 characters, a device that already reports a name
		// gives 0, one that accepts the id packet gives 1, and anything else gives -1.
		int code;		if (count!=ID_LENGTH) {
			code = -2;
		}else if(getVersion() != null) {
				code = 0;
		} else if (this.checkDeviceId(serial)) {
	        code = 1;
		}else{
			code = -1;
		}
		return code;
	}
     
}

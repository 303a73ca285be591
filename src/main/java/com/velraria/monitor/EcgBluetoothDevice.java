/*
 * Bluetooth implementation of EcgBaseCommand. It owns a BluetoothConnection wired to
 * CollectorListener for data, CallbackRelay, StatusRelay, and a RetryController driven by
 * ConnectListener. connect stores a DeviceKey and starts the retries, and a successful connection
 * runs DeviceInfoTask, which fills version, deviceInfo and latestCollector. Most query methods
 * send a command, sleep, then read fields that listener callbacks fill from another thread. stop
 * tears the connection down and returns the retry controller to idle.
 */
package com.velraria.monitor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.velraria.comm.packet.PacketParser;
import com.dallatec.device.ControlCenter;
import com.dallatec.device.link.DeviceInput;
import com.dallatec.device.link.ConnectionCallback;
import com.c.h.protocol.PacketCodec;
import com.dallatec.device.protocol.StatusListener;
import com.dallatec.view.DataCollector;
import com.calnenex.bluetooth.DeviceKey;
import com.calnenex.bluetooth.RetryController;
import com.calnenex.config.EcgManager;
import com.calnenex.ecg.command.EcgBaseCommand;

import java.util.HashSet;

/**
 * 类名称：蓝牙接口模块 <br>
 * 主要功能：蓝牙接口，主要负责蓝牙的命令发送及蓝牙返回信息的整理 
 */
@SuppressLint("HandlerLeak")
public class EcgBluetoothDevice extends EcgBaseCommand {
	
	
	/**
	 * Field initializers run after super() and before this body, so eventListener, callback,
	 * statusListener and connectCallback already exist when wired below.
	 */
	public EcgBluetoothDevice() {
		super();
		index = 100000;
		bluetoothHelper = new BluetoothConnection(EcgManager.getInstance().context);
		
		bluetoothHelper.setDeviceInput(eventListener);
		bluetoothHelper.callback=callback;
		bluetoothHelper.statusListener=statusListener;
		// Same counter setup that setValue applies later.
		bluetoothHelper.configureCounters(30,false);
		connected = false;
	
		connectTask = new RetryController(connectCallback);
	}
	
	/**
	 * 连接任务
	 */
	RetryController connectTask = null;
	
	/**
	 * 发送通知
	 */
	private void sendFilteredValue(short sample) {
		// Correction runs before narrowing to short.
		sample = (short) dataParser.applyCorrection(sample);
		if (signal != null) {
			signal.onShort(sample);
		}
	}
	private void notifyValues(short first, short second, short third) {
		if (signal != null) {
			signal.onShorts(first, second, third);
		}
	}
	/**
	 * bufferSize doubles as the retry limit and is pushed straight into the retry controller.
	 */
	private void setBufferSize(int value) {
		bufferSize = value;
		if (connectTask != null) {
			connectTask.maxRetries = bufferSize;
		}
	}
	private void notifyValue(int value) {
		if (signal != null) {
			signal.setFrequency(value);
		}
	}
	/**
	 * Compares as floats, not as version parts: "1.4" passes, while "1.25" and "1.10" (read as
	 * 1.1) are below 1.3 and fail. Non-numeric text throws NumberFormatException.
	 */
	public static boolean isVersionAtLeast(String currentVersion) {
		String baseBlunt = MIN_VERSION;
		
		currentVersion = currentVersion.trim();
		baseBlunt = baseBlunt.trim();
		float baseVersion = Float.parseFloat(baseBlunt);
		float current_blunt_version = Float.parseFloat(currentVersion);
		return current_blunt_version >= baseVersion;
	}
	/**
	 * Returns the text after the last "V", for example "ECG V1.4" gives "1.4"; without a "V" it
	 * returns null.
	 */
	public static String parseVersionSuffix(String versionName) {
		String suffix = null;
		String temp = versionName;
		temp = temp.trim();
		int start = temp.lastIndexOf("V");
		if (start != -1) {
			suffix = temp.substring(start + 1);
		}
		return suffix;
	}
	/**
	 * Builds a 35-byte frame: byte 0 is 0x01, bytes 1 to 22 are zero, and bytes 23 to 34 hold the
	 * first 12 bytes of the MAC. It sends the frame up to three times, waiting 50 ms after each
	 * accepted send and reading the ID back. It succeeds once the read-back ID equals mac.
	 */
	private boolean sendMacAndVerify(String mac) {
		byte[] data = new byte[35];
		data[0] = 0x01;
		for (int i = 0; i < 22; i++) {
			data[i + 1] = 0;
		}
		// A MAC whose bytes number fewer than MAC_LENGTH throws ArrayIndexOutOfBoundsException in
		// the copy below.
		byte[] macdata = mac.getBytes();
		for (int i = 0; i < MAC_LENGTH; i++) {
			data[i + 23] = macdata[i];
		}
		boolean send_ok = false;
		for (int i = 0; i < 3; i++) {
			boolean ok = bluetoothHelper.sendDataBlock(data);
			if (ok) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	
				String testVerion = getVersion();
				if (mac.equals(testVerion)) {
					send_ok = true;
					break;
				}
			}
		}
		return send_ok;
	}
	/**
	 * Same frame layout as sendMacAndVerify, returned without sending.
	 */
	private static byte[] buildMacFrame(String mac) {
		byte[] data = new byte[35];
		data[0] = 0x01;
		for (int i = 0; i < 22; i++) {
			data[i + 1] = 0;
		}
		byte[] macdata = mac.getBytes();
		for (int i = 0; i < MAC_LENGTH; i++) {
			data[i + 23] = macdata[i];
		}
		return data;
	}
	public final boolean sendDeviceCommand(String mac) {
		boolean valid = ControlCenter.isValidString(mac);
		if (!valid) {
			return false;
		}
		// The minimum-version gate only applies once firmware was validated and a version is
		// known. For example "V1.2" gives 1.2 < 1.3 and the command is refused.
		if (firmwareValid && version != null && !version.equals("")) {
			boolean matchVersion = isVersionAtLeast(parseVersionSuffix(version));
			if (!matchVersion) {
				return false;
			}
		}
		byte[] arr = mac.getBytes();
		valid = ControlCenter.isValidBytes(arr);
		if (!valid) {
			return false;
		}
		// Command 17 is framed by PacketCodec and sent with 0xFF and the shared command timeout.
		byte[] buffer = PacketCodec.buildFrame((byte) 17, arr);
		return bluetoothHelper.sendCommand((byte) 17, 
				(byte) 0xFF, buffer, ControlCenter.COMMAND_TIMEOUT);
	}
	private static float parseVersionNumber(String version) {
		version = version.trim();
		return Float.parseFloat(version);
	}
	/**
	 * 存放心电机版本号，设备号
	 */
	public String version = "";
	String deviceInfo;
	/**
	 * Repeats the constructor's wiring on a fresh BluetoothConnection and a new retry controller.
	 */
	private void clearState() {
		bluetoothHelper = new BluetoothConnection(EcgManager.getInstance().context);
		
		bluetoothHelper.setDeviceInput(eventListener);
		bluetoothHelper.callback=callback;
		bluetoothHelper.statusListener=statusListener;
		bluetoothHelper.configureCounters(30,false);
		connected = false;
	
		connectTask = new RetryController(connectCallback);
	}
	private void readVersion() {
		version = "";
		// The same version read as in DeviceInfoTask.run: clear, query, then at most one 20 ms
		// wait for onText.
		boolean sent = bluetoothHelper.queryCommand18();
		if (sent) {
			boolean hasVersion = !version.equals("");
			if (!hasVersion) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		} 
	}
	/**
	 * 设备返回的滤波状态
	 */
	boolean filterOn = false;
	/**
	 * 静态常量1001
	 */
	public static final int MSG_STATE_CHANGED = 1001;
	/**
	 * 静态常量1003
	 */
	public static final int MSG_DEVICE_INFO = 1003;
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILURE = 0;
	/**
	 * 蓝牙连接对象 其中包括心电机 设备号 设备版本号等信息
	 */
	public BluetoothConnection bluetoothHelper;
	/**
	 * Handler对象
	 */
	final Handler handler2=new DeviceHandler(this);
	/**
	 * 数据 采集对象
	 */
	DataCollector latestCollector = null;
	/**
	 * Cleared by the constructor and by stop.
	 */
	boolean connected = false;
	
	/**
	 * 最大重连次数
	 */
	private int bufferSize = 10;
	/**
	 * 重连对象
	 */
	DeviceKey connectRequest = null;
	
	/**
	 * 重连监听器
	 */
	RetryController.RetryListener connectCallback = new ConnectListener(this);
	
	/**
	 * 状态监听
	 */
	private StatusListener statusListener = new StatusRelay(this);
		/**
		 *用于接收数据及信号处理
		 * 
		 */
		PacketParser dataParser = new PacketParser();
		private ConnectionCallback callback = new CallbackRelay(this);
		private HashSet seenDevices = new HashSet();
		private DeviceInput eventListener = new CollectorListener(this);
		public boolean firmwareValid = false;
	/**
	 * 最小支持蓝牙版本
	 */
	public static final String MIN_VERSION = "1.3";
	
	
	@Override
	public final float readValue(int type) {
		return bluetoothHelper.getErrorRate(type);
	}
	
	@Override
	public final void setValue(int value, boolean peak) {
		bluetoothHelper.configureCounters(value, peak);
	}
	
	@Override
	public final void setHandler(Handler handler) {
		super.setHandler(handler);
	}
	/**
	 * 连接指定地址的设备
	 */
	@Override
	public final void handleCommand(String mac) {
		// Type 1 selects the classic transport in ConnectListener.onRetry.
		int type = 1;
		connect(mac, type);
	}
	public final void connect(String address, int type) {
		if(address==null || address.equals("")){
			return ;
		}
		try {
			// Blocks the calling thread for one second before every connect request.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		DeviceKey key = new DeviceKey();//心电机的各种信息
		key.address = address;
		key.type = type;
		connectRequest = key;
		connectTask.maxRetries = bufferSize;
		RetryController task = connectTask;
		// Retries only start from the idle state 0. If they are already running, only
		// connectRequest and maxRetries change, and the next onRetry picks them up.
		if (task.state == 0) {
			task.state = 1;
			task.retry();
		}
	}
	@Override
	public final void setActive(boolean on) {
		// true maps to disableFeature and false to enableFeature, and the result is not used.
		if (on) {
			boolean success = bluetoothHelper.disableFeature();
			if (success) {	
				
			}
		} else {
			boolean success = bluetoothHelper.enableFeature();
			if (success) {
				
			}
		}
	}
	/**
	 * 等待filter选择状态
	 */
	@Override
	public final boolean isActive() {
		// Returns whether the query was sent, not the filter state. The state arrives in filterOn
		// through onFeatureResult within the 20 ms wait and is read by isReady.
		filterOn = false;
		boolean sent = bluetoothHelper.setFeatureMode();
		if (sent) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return sent;
	}
	
	private void updateFilterState() {
		// Does nothing while EcgManager is enabled. Otherwise, if the query can be sent, it
		// queries again: when recording with the filter reported off it calls setActive(true), and
		// when not recording with the filter on it calls setActive(false).
		if (EcgManager.getInstance().enabled) {
			return;
		}
		if (isActive()) {
			if (EcgManager.getInstance().recording) {
				isActive();
				if (!filterOn) {
					setActive(true);
				}
			} else {
				isActive();
				if (filterOn) {
					setActive(false);
				}
			}
		}
	}
	@Override
	public final int lookupCode(String mac) {
		// Returns -2 for a length other than 12, and 0 if the device already reports an ID.
		// Otherwise it returns 1 when the MAC is written and read back, and -1 when that fails.
		if (mac.length() != MAC_LENGTH) {
			return -2;
		}
		String version = getVersion();
		if (version != null) {
			return 0;
		}
		boolean ok = sendMacAndVerify(mac);
		if (ok) {
			return 1;
		} else {
			return -1;
		}
	}
	
	@Override
	public final boolean isReady() {
		return filterOn;
	}
	
	@Override
	public final String getDeviceName() {
		return bluetoothHelper.getStatusString();
	}
	
	@Override
	public final long getTimestamp() {
		return bluetoothHelper.getElapsedTime();
	}
	
	@Override
	public final boolean isConnected() {
		return bluetoothHelper.startCommand16();
	}
	
	@Override
	public final boolean isRunning() {
		return bluetoothHelper.queryCommand16();
	}
	
	
	
	@Override
	public final String getVersion() {
		// Resets the parser so only a reply to this query counts. It then tries up to three times,
		// sending command 26 and waiting 50 ms each time. It stops early when disconnected and
		// returns null when interrupted.
		dataParser.reset();
		int retry = 3;
		for (int i = 0; i < retry; i++) {
			if (!bluetoothHelper.connector.isConnected()) {
				break;
			}
			bluetoothHelper.queryCommand26();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
			if (dataParser.ready) {
				String v = dataParser.text;
				if (v != null && !v.equals("")) {
					return v;
				}
			}
		}
		return null;
	}
	
	@Override
	public final String getModel() {
		return version;
	}
	
	@Override
	public final String getSerial() {
		return deviceInfo;
	}
	
	@Override
	public final void start() {
		dataParser.reset();
	}
	
	
	long startTime;
	private void requestDeviceInfo() {
		DeviceInfoTask m = new DeviceInfoTask(this);
		Thread th = new Thread(m, "EcgBluetoothDevice " + " getDeviceInfo");
		th.start();
	}
	
	@Override
	public final void stop() {
		userStopped = true;
		connected = false;
		bluetoothHelper.reset();
		RetryController task = connectTask;
		// Clearing retryCount and state lets the next connect restart the full retry sequence.
		if (task.state != 0) {
			task.retryCount = 0;
			task.state = 0;
		}
	}
	private boolean userStopped = false;
	@Override
	public final void loadConfig() {
	}
	
	@Override
	public final void initSignal() {
	}
	 final static int STATUS_CODE_READY = 100001;
	 final static int STATUS_CODE_BUSY = 100002;
	 private static final int MAC_LENGTH = 12;
	
	@Override
	public final void openDevice() {
	}
	
	private BluetoothDevice getBluetoothDevice() {
		return bluetoothHelper.device;
	}
	
	
	@Override
	public final boolean isLinked() {
		return bluetoothHelper.connector.isConnected();
	}
	
	public final DataCollector queryCollector() {
		// Cleared first so only a collector published by CollectorListener.onInfo after this query
		// is returned. It polls up to three times at 50 ms intervals.
		latestCollector = null;
		DataCollector timeout= null;
		int retry = 3;
		for (int i = 0; i < retry; i++) {
			if (!bluetoothHelper.connector.isConnected()) {
				break;
			}
			bluetoothHelper.queryCommand19();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return timeout;
			}
			if (latestCollector != null) {
				return latestCollector;
			}
		}
		return timeout;
	}
}

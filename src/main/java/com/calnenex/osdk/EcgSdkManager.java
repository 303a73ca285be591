package com.calnenex.osdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dralafen.MapSerializer;
import com.dallatec.data.RecordResult;
import com.dallatec.data.SessionParams;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.velraria.monitor.EcgBluetoothDevice;
import com.dallatec.view.CollectorManager;
import com.dallatec.view.CollectorSession;
import com.dallatec.view.DataCollector;
import com.dallatec.view.EcgDevice;
import com.c.c.buffer.DisplayReader;
import com.c.c.buffer.EcgRecordSession;
import com.dallatec.view.session.RecordFile;
import com.c.c.buffer.RecordingListener;
import com.c.c.buffer.Listeners.FloatListener;
import com.c.c.buffer.Listeners.IntListener;
import com.c.c.buffer.Listeners.ShortArrayListener;
import com.c.c.buffer.Listeners.StateListener;
import com.c.c.buffer.Listeners.ValueListener;
import com.calnenex.account.Md5Digester;
import com.calnenex.account.Md5Util;
import com.calnenex.account.SessionManager;
import com.calnenex.account.StringUtils;
import com.calnenex.bluetooth.BluetoothScanner;
import com.calnenex.bluetooth.ClassicBluetoothScanner;
import com.calnenex.config.EcgManager;
import com.calnenex.db.EcgRecord;
import com.calnenex.db.EcgRecordDao;
import com.calnenex.db.TextUtils2;
import com.calnenex.net.client.ApiClient;
import com.calnenex.net.request.RegisterRequest;
import com.calnenex.net.response.JsonResultParser;
import com.calnenex.net.response.RegisterResponse;
import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.RegisterInfo;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.SendErr;
import com.calnenex.osdk.beans.UserInfo;
import com.calnenex.osdk.ecgbrowser.RealTimeEcgBrowser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import test.com.TestCallEcgActivity;

/**
 * Obtained only through getInstance. The private constructor does nothing, so all working state
 * comes from init, initDevice, applyConfig and the setters.
 */
public final class EcgSdkManager {
	/**
	 * Assigned only by createBluetoothHelper, so that method must run before enableBluetooth,
	 * startScan, stopScan or isScanning, which all dereference this field.
	 */
	BluetoothScanner bluetoothHelper;
	/**
	 * Replaced by init, reloadSession and restartUploader, each of which stops the previous
	 * manager first. startRecord clears its pending flag before a recording begins.
	 */
	UploadManager uploader = null;
	/**
	 * Created in init; findRecord, updateRecord, trimRecords and doStartRecord all read or write
	 * records through it.
	 */
	EcgRecordDao recordDb = null;
	/**
	 * Refreshed from the stored user info at the start of every doStartRecord.
	 */
	String userId = null;
	/**
	 * Root folder for recordings. It is the external storage root when that storage reports
	 * "mounted", otherwise the app cache dir, followed by a fixed subfolder and the package name.
	 */
	String dataDir = null;
	/**
	 * closeDevice stops this reader and sets it to null when it is set.
	 */
	DisplayReader sessionWriter;
	private String description;
	private int versionCode;
	private String versionName;
	/**
	 * Overwritten by doStartRecord. onTimerTick and isRecordComplete read it to get the length
	 * limit: 30, 60, 600, 1800 or 3600 seconds.
	 */
	EcgOpenApiHelper.RECORD_MODE recordMode = EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_30;
	/**
	 * Cleared by plug, socket and ready-state events. startRecord refuses with 20002 while it is
	 * false, and getDeviceId returns null while it is false.
	 */
	AtomicBoolean deviceReady = new AtomicBoolean(false);
	/**
	 * Set only after doStartRecord has opened a session. stopRecording posts a stop only while it
	 * is true, and startRecord and doStartRecord reject a second start with 20005.
	 */
	AtomicBoolean recording = new AtomicBoolean(false);
	/**
	 * Gates both second counters. Clearing it when the limit is reached makes later ticks return
	 * early, so the stop is requested only once per limit.
	 */
	AtomicBoolean timerRunning = new AtomicBoolean(false);
	/**
	 * Multiplier used by scaleSamples. applyConfig takes it from the config's sampleInterval.
	 */
	float scaleFactor = 1.0F;
	/**
	 * Number of onTimerTick calls that make up one second. With the default 500, the 500th tick
	 * raises elapsedSeconds to 1.
	 */
	int sampleRate = 500;
	/**
	 * Delay before RecordModeTask runs. setStartDelay turns negative values into 0.
	 */
	long startDelayMs = 0L;
	/**
	 * Ticks counted since the last full second. Reset by resetTimer and by doStartRecord.
	 */
	int tickCount = 0;
	int elapsedSeconds = 0;

	Context context;
	String appId;
	String appSecret;
	String packageName;
	SessionManager userStore;
	/**
	 * Bound to the main Looper, so posted record starts and stops run on the main thread whichever
	 * thread calls startRecord or stopRecording.
	 */
	Handler mainHandler;
	/**
	 * Built in init from serverEnvironment, so a change to serverEnvironment only takes effect if
	 * it is made before init.
	 */
	ApiClient registerClient;
	CollectorManager deviceController;
	EcgManager sdkConfig;

	EcgOpenApiCallback.OsdkCallback osdkCallback;

	EcgOpenApiCallback.RecordCallback recordCallback;

	RealTimeEcgBrowser ecgBrowser;

	EcgOpenApiCallback.BluetoothCallback bluetoothCallback;

	/**
	 * Listener objects created once per manager, each holding this instance. init and initDevice
	 * attach readerCallback, protocolListener and deviceHandler to the device controller, and
	 * createBluetoothHelper attaches bluetoothListener.
	 */
	ValueListener dataListener = new HeartRateListener(this);
	StateListener stateListener = new RrIntervalListener(this);
	DisplayReader.Callback2 transferListener = new TransferHandler(this);
	IntListener packetListener = new PacketHandler(this);
	FloatListener sampleListener = new SampleHandler(this);
	ShortArrayListener fileListener = new FileDataHandler(this);
	RecordingListener protocolListener = new RecordingHandler(this);
	Handler deviceHandler = new EventHandler(this);
	DisplayReader.AllListeners readerCallback = new EmptyEcgListener(this);
	BluetoothScanner.ScanListener bluetoothListener = new BluetoothDiscoveryListener(this);
	/**
	 * -1 marks that no earlier value exists for calcChangePercent.
	 */
	float lastValue = -1.0F;

	@SuppressLint("MissingPermission")
	private void enableBluetooth() {
		if (bluetoothHelper.adapter != null) {
			bluetoothHelper.adapter.enable();
		}
	}

	private void startScan() {
		bluetoothHelper.start();
	}

	private void stopScan() {
		bluetoothHelper.stop();
	}

	/**
	 * Passed to ApiClient in init.
	 */
	int serverEnvironment = ApiClient.ENV_ECG;

	/**
	 * Serialized device details from initDeviceInfo or reloadSession. doStartRecord and
	 * buildSessionParams build no session parameters while it is null, and doStartRecord then
	 * fails with 20006.
	 */
	private byte[] packedParams = null;

	/**
	 * Created lazily by getInstance.
	 */
	private static EcgSdkManager instance;

	/**
	 * compareAndSet in init makes every call after the first a no-op, even one with different app
	 * credentials.
	 */
	AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * True once the stored user has a non-empty name and password. Cleared by clearCredentials or
	 * by a login call with empty input.
	 */
	AtomicBoolean hasCredentials = new AtomicBoolean(false);
	/**
	 * Set by every login call whatever its outcome. Recording, query, reply and send need this
	 * flag and hasCredentials both to be set, or they fail with 10009.
	 */
	AtomicBoolean loginRequested = new AtomicBoolean(false);

	private EcgSdkManager() {
		
	}

	private boolean hasCredentials() {
		return hasCredentials.get();
	}

	/**
	 * Wipes the stored login only when the flag was set, so repeated calls touch the store once.
	 */
	private void clearCredentials() {
		if (hasCredentials.get()) {
			hasCredentials.set(false);
			this.userStore.clearLogin();
		}
	}

	public String getDataDir() {
		return dataDir;
	}

	/**
	 * Picks the folder by the same rule as init and reloadSession and creates it if it is absent.
	 */
	private void initDataDir() {
		if ("mounted".equals(Environment.getExternalStorageState()))
			dataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		else
			dataDir = this.context.getCacheDir().getAbsolutePath();
		dataDir = dataDir + "/mhealth365/osdk/" + this.packageName;
		// This local File shadows the field, so the qualified reference is needed to read the path
		// string.
		File dataDir = new File((EcgSdkManager.this.dataDir));
		if (!dataDir.exists()) {
			dataDir.mkdirs();
		}
	}

	private void resetTimer() {
		tickCount = 0;
		elapsedSeconds = 0;
	}

	// Counts samples; every sampleRate samples is one recorded second.
	void onTimerTick() {
		if (!timerRunning.get())
			return;
		tickCount++;
		// Example: at 500 samples per second, ticks 1 to 499 return here and tick 500 gives one
		// second.
		if (tickCount < sampleRate)
			return;
		tickCount = 0;
		elapsedSeconds++;
		int seconds = elapsedSeconds;
		// Checked again so that a stop between the first check and here suppresses the callback
		// and the limit test.
		if (!timerRunning.get())
			return;
		if (this.recordCallback != null) {
			this.recordCallback.recordTime(seconds);
		}
		// Example: in RECORD_MODE_30 at 500 samples per second, the 15000th tick gives seconds 30,
		// reports recordTime(30) and then stops the recording.
		boolean timeUp = false;
		switch (recordMode) {
		case RECORD_MODE_30:
			if (seconds >= 30)
				timeUp = true;
			break;
		case RECORD_MODE_60:
			if (seconds >= 60)
				timeUp = true;
			break;
		case RECORD_MODE_600:
			if (seconds >= 600)
				timeUp = true;
			break;
		case RECORD_MODE_1800:
			if (seconds >= 1800)
				timeUp = true;
			break;
		case RECORD_MODE_3600:
			if (seconds >= 3600)
				timeUp = true;
			break;
		}
		if (timeUp) {
			// Cleared before stopping so that ticks still arriving return at the first check.
			timerRunning.set(false);
			stopRecording();
		}
	}

	private boolean isRecording() {
		return recording.get();
	}

	public static boolean enabled = true;

	private static String getDemoTxtDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/EcgSdkDemoTxt/";
	}

	private boolean isDeviceReady() {
		return deviceReady.get();
	}

	private boolean isSocketConnected() {
		return deviceController.recorder.isConnected();
	}

	private int getSampleRate() {
		return sampleRate;
	}

	/**
	 * Both the socket-lost and device-lost paths report deviceSocketLost after resetting the ready
	 * flag.
	 */
	private void onSocketLost() {
		resetDeviceFlag();
		if (osdkCallback != null) {
			osdkCallback.deviceSocketLost();
		}
	}

	private void onDeviceLost() {
		resetDeviceFlag();
		if (osdkCallback != null) {
			osdkCallback.deviceSocketLost();
		}
	}

	private void onSocketConnect() {
		if (osdkCallback != null) {
			osdkCallback.deviceSocketConnect();
		}
	}

	/**
	 * compareAndSet means only a true-to-false change stops the recording; repeated lost events
	 * while not ready do nothing more.
	 */
	final void resetDeviceFlag() {
		if (deviceReady.compareAndSet(true, false)) {
			stopRecording();
		}
	}

	private String getAppId() {
		return appId;
	}

	private String getAppSecret() {
		return appSecret;
	}

	private String getPackageName() {
		return packageName;
	}

	private BluetoothScanner createBluetoothHelper(
			EcgOpenApiCallback.BluetoothCallback callback) {
		EcgManager config = this.sdkConfig;
		this.bluetoothHelper = new ClassicBluetoothScanner(config.context);
		this.bluetoothHelper.listener = bluetoothListener;
		this.bluetoothCallback = callback;
		return bluetoothHelper;
	}

	/**
	 * Looks up the row by result.recordId among userId's records, then writes duration, file size
	 * and the given status back to the database. Returns null, and changes nothing, when no row
	 * matches.
	 */
	EcgRecord updateRecord(String userId, RecordResult result, int state) {
		EcgRecord record = findRecord("" + result.recordId, userId);
		if (record == null) {
			record = null;
		} else {
			record.duration = "" + result.duration;
			record.size = "" + result.fileSize;
			record.dataFileStatus = state;
			recordDb.updateRecord(record);
		}
		return record;
	}

	/**
	 * Returns null when the package lookup fails or all five permissions are declared. Otherwise
	 * it returns a message for the first missing permission, in the order checked below, or a
	 * fixed message when the manifest declares none.
	 */
	public static String checkPermissions(Context context) {
		String message = null;
		PackageInfo packageInfo;
		try {
			// This flag asks the package manager to fill requestedPermissions, which the next
			// lines read.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4096);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return message;
		}
		String[] requestedPermissions = packageInfo.requestedPermissions;
		if (requestedPermissions == null) {
			message = "not register Permissions!";
		} else {
			ArrayList<String> list = new ArrayList<>();
			for (String permission : requestedPermissions) {
				list.add(permission);
			}
			if (!list.contains("android.permission.ACCESS_NETWORK_STATE")) {
				message = "not register :android.permission.ACCESS_NETWORK_STATE";
			} else if (!list.contains("android.permission.ACCESS_WIFI_STATE")) {
				message = "not register :android.permission.ACCESS_WIFI_STATE";
			} else if (!list.contains("android.permission.INTERNET")) {
				message = "not register :android.permission.INTERNET";
			} else if (!list.contains("android.permission.MOUNT_UNMOUNT_FILESYSTEMS")) {
				message = "not register :android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
			} else if (!list.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
				message = "not register :android.permission.WRITE_EXTERNAL_STORAGE";
			}
		}
		return message;
	}

	/**
	 * State 0 clears readiness and reports error 20007 with the given code as text. State 1 runs
	 * InitDeviceTask after 300 ms, and any other state is ignored. The no-argument Handler binds
	 * to the calling thread's Looper, so the caller's thread needs one.
	 */
	void onDeviceReadyState(int state, int code) {
		switch (state) {
		case 0:
			deviceReady.set(false);
			if (osdkCallback != null) {
				osdkCallback.deviceNotReady(new CollectErr(20007, String.valueOf(code)));
			}
			break;
		case 1:
			new Handler().postDelayed(new InitDeviceTask(this), 300L);
			break;
		default:
			break;
		}
	}

	private void setStartDelay(long delayMs) {
		startDelayMs = delayMs <= 0L ? 0L : delayMs;
	}

	/**
	 * Setup order matters here: context and packageName come first because the data folder and
	 * initDeviceInfo use them, and userStore and registerClient must exist before the uploader is
	 * built and before auto-login.
	 */
	private void init(Context context, String appId, String appSecret) {
		if (initialized.compareAndSet(false, true)) {
			this.context = context.getApplicationContext();
			this.appId = appId;
			this.appSecret = appSecret;
			packageName = this.context.getPackageName();
			recordDb = new EcgRecordDao(this.context);
			userStore = SessionManager.getInstance(this.context);
			mainHandler = new Handler(Looper.getMainLooper());
			registerClient = new ApiClient(serverEnvironment);
			Context appContext = this.context;
			sdkConfig = EcgManager.getInstance();
			sdkConfig.context = appContext.getApplicationContext();
			// connectBluetooth only connects when the recorder's index equals this same value.
			sdkConfig.setConnectionType(100000);
			EcgManager.debugMode = true;
			this.deviceController = EcgManager.getDeviceManager();
			CollectorManager controller = this.deviceController;
			// The chained assignment stores deviceHandler in the controller and also hands it to
			// the recorder.
			Handler handler = controller.handler = deviceHandler;
			controller.recorder.setHandler(handler);
			// One object receives every reader event slot, so all reader callbacks arrive at
			// readerCallback.
			DisplayReader.AllListeners callback = readerCallback;
			DisplayReader reader = this.deviceController.session.sampler;
			reader.timeListener = callback;
			reader.vectorListener = callback;
			reader.progressListener = callback;
			reader.thresholdListener = callback;
			reader.stateListener = callback;
			reader.flagListener = callback;
			reader.keyListener = callback;
			reader.dataListener = callback;
			reader.callbackListener = callback;
			reader.levelListener = callback;
			reader.eventListener = callback;
			reader.handler = callback;
			RecordingListener listener = protocolListener;
			CollectorSession session = this.deviceController.session;
			// Kept on the session so doStartRecord can attach it to each new EcgRecordSession it
			// creates.
			session.consumer = listener;
			if (session.recorder != null) {
				session.recorder.setCallback(listener);
			}
			if ("mounted".equals(Environment.getExternalStorageState())) {
				dataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			} else {
				dataDir = this.context.getCacheDir().getAbsolutePath();
			}
			dataDir = dataDir + "/mhealth365/osdk/" + packageName;
			File dir = new File(dataDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Needs context and packageName, both set above, since the packed map includes the
			// package name and app version.
			initDeviceInfo();
			trimRecords();
			UserInfo info = userStore.getUserInfo();
			// Only the presence of a stored name and password is checked here; no server call is
			// made.
			if (!TextUtils.isEmpty(info.userName) && !TextUtils.isEmpty(info.password)) {
				hasCredentials.set(true);
			}
			if (uploader != null) {
				uploader.stop();
			}
			uploader = new UploadManager(dataDir, recordDb, userStore, registerClient);
			UploadManager upload = uploader;
			// The started flag guarantees the upload thread for this manager is started once.
			if (upload.started.compareAndSet(false, true)) {
				upload.thread = new Thread(upload.uploadTask, "upload");
				upload.thread.start();
			}
			// A null callback is passed; login with auto true replaces it with AutoLoginCallback.
			if (userStore.isAutoLogin()) {
				UserInfo savedInfo = userStore.getUserInfo();
				if (!TextUtils.isEmpty(savedInfo.userName) && !TextUtils.isEmpty(savedInfo.password)) {
					login(savedInfo.userName, savedInfo.password, null, true);
				}
			}
		}
	}

	/**
	 * Copies the config into the shared DataCollector, re-runs SDK setup, and prints and ignores
	 * any setup failure. It then takes the sample scale and rate, so a rate of 250 makes
	 * onTimerTick count 250 ticks per second.
	 */
	void applyConfig(DataCollector config) {
		DataCollector.copyIntoInstance(config);
		try {
			EcgManager.initSdk();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.scaleFactor = config.sampleInterval;
		this.sampleRate = config.sampleRate;
		String.valueOf(this.sampleRate);
	}

	/**
	 * When no row matches, recordStatistics gets nulls and -1. Otherwise the save runs on its own
	 * thread so the caller is not blocked.
	 */
	void updateRecordStatistics(RecordResult result) {
		EcgRecord record = findRecord("" + result.recordId, "" + result.userId);
		if (record == null) {
			if (recordCallback != null) {
				recordCallback.recordStatistics(null, 0, null, null, -1);
			}
		} else {
			long recordId = result.recordId;
			// the record's files lie in the folder doStartRecord named after its start time
			record.folder = record.createRecordTime;
			new Thread(new SaveRecordTask(this, record, recordId), "updateRecordStatistics").start();
		}
	}

	private void setOsdkCallback(EcgOpenApiCallback.OsdkCallback callback) {
		osdkCallback = callback;
	}

	private void setRecordCallback(EcgOpenApiCallback.RecordCallback callback) {
		recordCallback = callback;
	}

	/**
	 * Checks run in a fixed order and the first failure is reported: not initialized gives 10001,
	 * already recording 20005, no credentials or no login call 10009, inactive user 10012 with the
	 * stored state text, and device not ready 20002. A null callback only logs.
	 */
	private void startRecord(EcgOpenApiHelper.RECORD_MODE mode) {
		if (recordCallback == null) {
			Log.e("startRecord", "RecordCallback is null");
			return;
		}
		if (!initialized.get()) {
			recordCallback.startFailed(new CollectErr(10001));
			return;
		}
		if (recording.get()) {
			recordCallback.startFailed(new CollectErr(20005));
			return;
		}
		if (!hasCredentials.get() || !loginRequested.get()) {
			recordCallback.startFailed(new CollectErr(10009));
			return;
		}
		if (!isUserActive()) {
			recordCallback.startFailed(new CollectErr(10012, userStore.getUserStateText()));
			return;
		}
		if (!this.deviceReady.get()) {
			recordCallback.startFailed(new CollectErr(20002));
			return;
		}

		if (uploader != null) {
			uploader.pending.set(false);
		}
		// The actual start happens later in RecordModeTask, after startDelayMs on the main thread.
		mainHandler.postDelayed(new RecordModeTask(this, mode), startDelayMs);
	}

	/**
	 * The info is accepted only when checkParams returns 30010; otherwise, or when info is null,
	 * the error is 10002. After that come 10001 if not initialized and 10008 if offline. A null
	 * callback only logs.
	 */
	private void registerUser(RegisterInfo info,
			EcgOpenApiCallback.RegisterCallback callback) {
		if (callback == null || info == null || info.checkParams() != 30010) {
			if (callback == null) {
				Log.e("registerUser", "RegisterCallback is null");
				return;
			} else {
				callback.registerFailed(new RegisterErr(10002));
				return;
			}
		} else {
			if (!initialized.get()) {
				callback.registerFailed(new RegisterErr(10001));
				return;
			} else {
				if (isNetworkAvailable()) {
					new Thread(new RegisterTask(this, info, callback)).start();
					return;
				} else {
					callback.registerFailed(new RegisterErr(10008));
					return;
				}
			}
		}
	}

	private void setEcgBrowser(RealTimeEcgBrowser browser) {
		this.ecgBrowser = browser;
	}

	/**
	 * Always stores the MAC in the config, but connects only when the MAC is non-empty, the
	 * current recorder's index is 100000 and it is an EcgBluetoothDevice.
	 */
	private void connectBluetooth(String bluetoothMac, int deviceType) {
		EcgManager config = sdkConfig;
		config.macAddress = bluetoothMac;
		new StringBuilder("---connectBluetooth--- mac:").append(bluetoothMac).append(",type:").append(config.deviceType);
		if (bluetoothMac != null && !bluetoothMac.equals("")) {
			EcgDevice device = CollectorManager.getInstance().recorder;
			switch (device.index) {
			case 100000:
				if (device instanceof EcgBluetoothDevice) {
					((EcgBluetoothDevice) device).connect(bluetoothMac, deviceType);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Replaces <fileName>.txt in the demo folder with one text block per RecordFile, giving id,
	 * seconds, length, raw and formatted start time, and file name. Any failure is printed and
	 * ignored.
	 */
	private static void writeRecordListTxt(String fileName, RecordResult result) {
		try {
			String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EcgSdkDemoTxt/";
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String filePath = dirPath + fileName + ".txt";
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream stream = new FileOutputStream(file);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, "utf-8"));
			String text = "";
			for (int index = 0; index < result.files.size(); index++) {
				RecordFile recordFile = (RecordFile) result.files.get(index);
				text = text + "\u7b2c" + index + "\u4e2a\uff1a\n   recordId: " + recordFile.recordId + "\n   seconds: " + recordFile.seconds
						+ "\n   fileLength: " + recordFile.fileLength + "\n   startTimeMs: " + recordFile.startTimeMs
						+ "\n   \u683c\u5f0f\u5316\u4ee5\u540e\u7684startTimeMs: " + TextUtils2.formatTime("" + recordFile.startTimeMs, 4)
						+ "\n   fileName: " + recordFile.fileName + " \n";
			}
			writer.write(text);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fails in this order: offline 10008, no credentials or login call 10009, inactive user 10012,
	 * empty id 60001. Otherwise the query runs on a new thread.
	 */
	private void queryEcg(String ecgId, EcgOpenApiCallback.QueryCallback callback) {
		if (callback == null) {
			Log.e("queryEcg", "QueryCallback is null");
		} else if (!isNetworkAvailable()) {
			callback.queryFailed(new QueryErr(10008));
		} else if (hasCredentials.get() && loginRequested.get()) {
			if (!isUserActive()) {
				callback.queryFailed(new QueryErr(10012, userStore.getUserStateText()));
			} else if (TextUtils.isEmpty(ecgId)) {
				callback.queryFailed(new QueryErr(60001));
			} else {
				new Thread(new QueryReportTask(this, ecgId, callback)).start();
			}
		} else {
			callback.queryFailed(new QueryErr(10009));
		}
	}

	private void autoLogin(String userName, String password) {
		login(userName, password, null, true);
	}

	private void login(String userName, String password, EcgOpenApiCallback.LoginCallback callback) {
		login(userName, password, callback, false);
	}

	/**
	 * Same checks as queryEcg, with 70001 for an empty id and 70002 for empty content.
	 */
	private void replyEcg(String ecgId, String content, EcgOpenApiCallback.ReplyCallback callback) {
		if (callback == null) {
			Log.e("replyEcg", "ReplyCallback is null");
		} else if (!isNetworkAvailable()) {
			callback.replyFailed(new ReplyErr(10008));
		} else if (hasCredentials.get() && loginRequested.get()) {
			if (!isUserActive()) {
				callback.replyFailed(new ReplyErr(10012, userStore.getUserStateText()));
			} else if (TextUtils.isEmpty(ecgId)) {
				callback.replyFailed(new ReplyErr(70001));
			} else if (TextUtils.isEmpty(content)) {
				callback.replyFailed(new ReplyErr(70002));
			} else {
				new Thread(new ReplyReportTask(this, ecgId, content, callback)).start();
			}
		} else {
			callback.replyFailed(new ReplyErr(10009));
		}
	}

	/**
	 * After the network, login and user-state checks, the name, sex and age must all be non-empty
	 * (50001) and the file must exist (50002). The file is then read to get the start time,
	 * duration and MD5 that SendReportTask needs.
	 */
	private void sendEcg(String filePath, String remark, boolean flag, String userName, String sex, String age,
			String extra, EcgOpenApiCallback.SendCallback callback) {
		if (callback == null) {
			Log.e("sendEcg", "SendCallback is null");
		} else if (!isNetworkAvailable()) {
			callback.sendFailed(new SendErr(10008));
		} else if (hasCredentials.get() && loginRequested.get()) {
			if (!isUserActive()) {
				callback.sendFailed(new SendErr(10012, userStore.getUserStateText()));
			} else if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(age)) {
				if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
					BufferedReader reader = null;
					try {
						// First line: start time, second line: sample rate, then one sample per line
						reader = new BufferedReader(new FileReader(filePath));
						String startTime = String.valueOf(Long.parseLong(reader.readLine()));
						int rate = Integer.parseInt(reader.readLine());
						// Allows at most 61 seconds of samples: at rate 500 that is 30500 lines.
						int maxLines = rate * 61;
						int lineCount = 0;
						// Stops counting one past the limit. With 30500 sample lines at rate 500
						// the count ends at 30500 and is accepted; with one more line it ends at
						// 30501 and fails with 50006.
						while (reader.readLine() != null && ++lineCount <= maxLines) {}
						reader.close();
						if (lineCount > maxLines) {
							callback.sendFailed(new SendErr(50006));
						} else {
							File file = new File(filePath);
							// Integer division, so 30250 lines at rate 500 give "60". A rate of 0
							// with no sample lines divides by zero and ends in the generic 10011
							// branch.
							String seconds = String.valueOf(lineCount / rate);
							String md5 = Md5Digester.hashFile(file);
							if (TextUtils.isEmpty(md5)) {
								callback.sendFailed(new SendErr(50004));
							} else {
								new Thread(new SendReportTask(this, file, startTime, seconds, md5, remark, flag, userName, sex, age, extra, callback)).start();
							}
						}
					} catch (FileNotFoundException e) {
						callback.sendFailed(new SendErr(50002));
					} catch (IOException e) {
						callback.sendFailed(new SendErr(50003));
					} catch (NumberFormatException e) {
						// Also reached when the file has fewer than two lines, since parsing a
						// null line throws this exception.
						callback.sendFailed(new SendErr(50005));
					} catch (Exception e) {
						callback.sendFailed(new SendErr(10011));
					} finally {
						// Closes again after the normal close; closing an already closed
						// BufferedReader has no effect.
						if (reader != null) {
							try {
								reader.close();
							} catch (IOException e) {
							}
						}
					}
				} else {
					callback.sendFailed(new SendErr(50002));
				}
			} else {
				callback.sendFailed(new SendErr(50001));
			}
		} else {
			callback.sendFailed(new SendErr(10009));
		}
	}

	/**
	 * apply writes the preference asynchronously.
	 */
	private void setAutoLogin(boolean autoLogin) {
		userStore.preferences.edit().putBoolean("Key_201", autoLogin).apply();
	}

	/**
	 * Second-based variant of onTimerTick that uses the same limits through isRecordComplete.
	 */
	private void onRecordTime(final int time) {
		if (timerRunning.get()) {
			if (recordCallback != null) {
				recordCallback.recordTime(time);
			}
			if (isRecordComplete(time)) {
				this.timerRunning.set(false);
				stopRecording();
			}
		}
	}

	/**
	 * Example: RECORD_MODE_60 returns false for 59 and true for 60 or more.
	 */
	private boolean isRecordComplete(int time) {
		switch (recordMode) {
		case RECORD_MODE_30:
			if (time >= 30)
				return true;
			break;
		case RECORD_MODE_60:
			if (time >= 60)
				return true;
			break;
		case RECORD_MODE_600:
			if (time >= 600)
				return true;
			break;
		case RECORD_MODE_1800:
			if (time >= 1800)
				return true;
			break;
		case RECORD_MODE_3600:
			if (time >= 3600)
				return true;
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * The cast truncates toward zero: with scaleFactor 1.5, a sample of 3 gives 4 and -3 gives -4.
	 */
	int[] scaleSamples(short[] data) {
		int[] result = new int[data.length];
		for (int index = 0; index < data.length; index++) {
			result[index] = (int) (data[index] * scaleFactor);
		}
		return result;
	}

	/**
	 * Linear scan over the user's records comparing ids as strings, so "7" and "07" differ.
	 * Returns null for an empty userId or when nothing matches.
	 */
	private EcgRecord findRecord(String recordId, String userId) {
		if (!TextUtils.isEmpty(userId)) {
			Iterator iterator = recordDb.findRecordsByUser(userId).iterator();
			EcgRecord record;
			do {
				if (!iterator.hasNext()) {
					return null;
				}
				record = (EcgRecord) iterator.next();
			} while (!record.id.equals(recordId));
			return record;
		}
		return null;
	}

	/**
	 * Repeats the device wiring from init without touching the data folder, uploader or login.
	 */
	void initDevice(Context context) {
		sdkConfig = EcgManager.getInstance();
		sdkConfig.context = context.getApplicationContext();
		sdkConfig.setConnectionType(100000);
		EcgManager.debugMode = true;
		this.deviceController = EcgManager.getDeviceManager();
		CollectorManager controller = this.deviceController;
		Handler handler = controller.handler = deviceHandler;
		controller.recorder.setHandler(handler);
		DisplayReader.AllListeners callback = readerCallback;
		DisplayReader reader = this.deviceController.session.sampler;
		reader.timeListener = callback;
		reader.vectorListener = callback;
		reader.progressListener = callback;
		reader.thresholdListener = callback;
		reader.stateListener = callback;
		reader.flagListener = callback;
		reader.keyListener = callback;
		reader.dataListener = callback;
		reader.callbackListener = callback;
		reader.levelListener = callback;
		reader.eventListener = callback;
		reader.handler = callback;
		RecordingListener listener = protocolListener;
		CollectorSession session = this.deviceController.session;
		session.consumer = listener;
		if (session.recorder != null) {
			session.recorder.setCallback(listener);
		}
	}

	/**
	 * Synchronized with stopRecording. The database row is inserted first with status 11 and id
	 * "0"; insertRecord returns the stored row, whose id becomes the session's record id.
	 */
	synchronized void doStartRecord(EcgOpenApiHelper.RECORD_MODE mode) throws IllegalArgumentException, IOException {
		SessionParams params = null;
		if (recordCallback == null) {
			Log.e("startRecord", "RecordCallback is null");
		} else if (recording.get()) {
			recordCallback.startFailed(new CollectErr(20005));
		} else {
			recordMode = mode;
			userId = userStore.getUserInfo().userId;
			String currentUserId = userId;
			EcgRecord record = new EcgRecord();
			record.id = "0";
			record.createRecordTime = TextUtils2.formatTime("" + System.currentTimeMillis(), 1);
			record.userId = currentUserId;
			record.fileUniqueId = UUID.randomUUID().toString();
			record.duration = "0";
			record.size = "0";
			record.dataFileStatus = 11;
			record.deviceId = sdkConfig.deviceAddress;
			EcgRecord saved = recordDb.insertRecord(record);
			long recordId = Long.valueOf(saved.id);
			String sessionUserId = userId;
			// Session parameters need packedParams, a device address and a user id; the user id
			// must parse as a long.
			if (packedParams != null) {
				String deviceMac = sdkConfig.deviceAddress;
				if (!TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(sessionUserId)) {
					params = new SessionParams();
					params.deviceMac = deviceMac;
					params.dataDir = dataDir;
					params.userId = Long.parseLong(sessionUserId);
					params.deviceInfo = packedParams;
				}
			}
			if (params == null) {
				recordCallback.startFailed(new CollectErr(20006));
			} else {
				tickCount = 0;
				elapsedSeconds = 0;
				CollectorManager controller = this.deviceController;
				// The session writes under dataDir, in a folder named after the row's creation
				// time.
				String recordPath = dataDir + "/" + saved.createRecordTime;
				CollectorSession session = controller.session;
				session.getClass().getSimpleName();
				// An earlier recorder is closed so the session holds only one EcgRecordSession at
				// a time.
				if (session.recorder != null) {
					session.close();
				}
				session.recorder = new EcgRecordSession();
				session.recorder.setSource(session.settings.dataSink);
				// The consumer was stored on the session by init or initDevice.
				session.recorder.setCallback(session.consumer);
				session.recorder.start();
				session.settings.loadSettings();
				session.settings.startSession(recordId, recordPath);
				// Set only after the session has started, so stopRecording does nothing while
				// setup is still running.
				recording.set(true);
			}
		}
	}

	/**
	 * Runs on the caller's thread, RegisterTask's when started by registerUser. The phone is
	 * encoded and the password sent as an MD5 hex digest. A valid response calls registerOk, an
	 * invalid one passes the server's result text, and any exception becomes 10008.
	 */
	void doRegister(RegisterInfo info, EcgOpenApiCallback.RegisterCallback callback) {
		info.phone = info.phone == null ? "" : StringUtils.encode(info.phone);
		RegisterResponse response = new RegisterResponse(new JsonResultParser());
		RegisterRequest request = new RegisterRequest();
		String requestAppId = appId;
		String requestAppSecret = appSecret;
		String requestPackage = packageName;
		String userName = info.userName;
		String password = Md5Util.md5Hex(info.password);
		String sex = info.sex;
		String age = "" + info.age;
		String phone = info.phone;
		String email = info.email;
		request.appId = requestAppId;
		request.appSecret = requestAppSecret;
		request.appPackageName = requestPackage;
		request.userName = userName;
		request.password = password;
		request.sex = sex;
		request.age = age;
		request.phone = phone;
		request.email = email;
		try {
			registerClient.execute(request, response);
			if (response.isValid()) {
				callback.registerOk();
			} else {
				callback.registerFailed(response.getResultText());
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.registerFailed(new RegisterErr(10008));
		}
	}

	private void startLoginThread(String userName, String password, EcgOpenApiCallback.LoginCallback callback, boolean auto) {
		new Thread(new LoginTask(this, userName, password, callback, auto)).start();
	}

	/**
	 * Acts only on a connected recorder and blocks the calling thread for about 400 ms around the
	 * setActive call.
	 */
	private void setDeviceSwitch(boolean on) {
		EcgDevice device = deviceController.recorder;
		if (device != null && device.isConnected()) {
			device.isRunning();
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			device.setActive(on);
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			device.isConnected();
		}
	}

	static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * Reads the whole asset into memory and hands the bytes and asset name to the config loader.
	 * Exceptions from the open or the loader reach the caller.
	 */
	private void loadAsset(String assetName) throws UnknownFileException, UnknownVersionException, IOException {
		EcgManager config = sdkConfig;
		InputStream stream = config.context.getAssets().open(assetName);
		byte[] bytes = new byte[stream.available()];
		stream.read(bytes);
		stream.close();
		config.config.loadFile(assetName, bytes);
	}

	private void setDebug(boolean debug) {
		EcgManager.debugMode = debug;
	}

	/**
	 * Creates the manager on the first call and returns that same object afterwards.
	 */
	public static EcgSdkManager getInstance() {
		if (instance == null)
			instance = new EcgSdkManager();
		return instance;
	}

	/**
	 * Status 1 reports plug-in and 2 reports plug-out; both clear the ready flag directly, without
	 * going through resetDeviceFlag. Other values are ignored.
	 */
	void onDevicePlugChange(int status) {
		if (status == 1) {
			deviceReady.set(false);
			if (osdkCallback != null) {
				osdkCallback.devicePlugIn();
			}
		} else if (status == 2) {
			deviceReady.set(false);
			if (osdkCallback != null) {
				osdkCallback.devicePlugOut();
			}
		} else {
		}

	}

	/**
	 * True only when the stored user name matches exactly and the stored state is "1". The name
	 * must not be null.
	 */
	private boolean isLoggedInUser(String userName) {
		UserInfo info = userStore.getUserInfo();
		return userName.equals(info.userName) && "1".equals(info.userState);
	}

	/**
	 * Upper-cases the name and matches four prefixes, so "b09-123" is accepted. Null or empty
	 * names return false.
	 */
	public static boolean isSupportedDevice(String deviceNameInput)
	{
		if (!TextUtils.isEmpty(deviceNameInput)) {
			deviceNameInput = deviceNameInput.toUpperCase(Locale.CHINA);
			return (deviceNameInput.startsWith("B09")) || (deviceNameInput.startsWith("U09")) || deviceNameInput.startsWith("H07") || deviceNameInput.startsWith("H10");
		}
		return false;
	}

	/**
	 * Builds the same map as initDeviceInfo, but always adds the T07 entry.
	 */
	private HashMap buildDeviceInfo() {
		HashMap deviceInfo = new HashMap();
		deviceInfo.put("T02", Build.MODEL);
		deviceInfo.put("T01", Build.MANUFACTURER);
		deviceInfo.put("T03", "Android");
		deviceInfo.put("T04", Build.VERSION.RELEASE);
		deviceInfo.put("T06", this.versionName + "(" + this.versionCode
				+ ")");
		deviceInfo.put("T05", this.packageName);
		deviceInfo.put("openSdk", EcgOpenApiHelper.getOsdkVer());
		deviceInfo.put("T07",
				String.valueOf(TestCallEcgActivity.ECG_getVersion()));

		return deviceInfo;
	}

	/**
	 * Status 2 reports a connection, 3 and 4 reset readiness and report a loss, and other values
	 * are ignored.
	 */
	void onSocketEvent(int status) {
		if (status == 2) {
			if (osdkCallback != null) {
				osdkCallback.deviceSocketConnect();
			}
		} else if (status == 3) {
			resetDeviceFlag();
			if (osdkCallback != null) {
				osdkCallback.deviceSocketLost();
			}
		} else if (status == 4) {
			resetDeviceFlag();
			if (osdkCallback != null) {
				osdkCallback.deviceSocketLost();
			}
		} else {
		}

	}

	private static void ensureDir(final String dirPath) {
		final File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	// Percentage change against the previous value; 0 for the first one.
	private int calcChangePercent(int value) {
		// Example: with a previous value of 80 and a new value of 100, (100 - 80) / 80 * 100 gives
		// 25. A real previous value of -1 is treated as "no previous value".
		int percent = lastValue != -1.0F ? Math.round((value - lastValue) / lastValue * 100.0F) : 0;
		lastValue = value;
		return percent;
	}

	/**
	 * Same conditions as the inline block in doStartRecord: null unless packedParams, the device
	 * address and userId are all present.
	 */
	private SessionParams buildSessionParams(String userId) {
		SessionParams params = null;
		if (packedParams != null) {
			String deviceMac = sdkConfig.deviceAddress;
			if (!TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(userId)) {
				params = new SessionParams();
				params.deviceMac = deviceMac;
				params.dataDir = dataDir;
				params.userId = Long.parseLong(userId);
				params.deviceInfo = packedParams;
			}
		}
		return params;
	}

	/**
	 * Inserts a fresh row with status 11 and zero duration and size, and returns the stored copy.
	 */
	private EcgRecord createRecord(String userId) {
		EcgRecord record = new EcgRecord();
		record.id = "0";
		record.createRecordTime = TextUtils2.formatTime("" + System.currentTimeMillis(), 1);
		record.userId = userId;
		record.fileUniqueId = UUID.randomUUID().toString();
		record.duration = "0";
		record.size = "0";
		record.dataFileStatus = 11;
		record.deviceId = sdkConfig.deviceAddress;
		return recordDb.insertRecord(record);
	}

	/**
	 * Deletes children first because File.delete removes only empty folders. Returns true whenever
	 * the path existed, whatever the delete calls returned.
	 */
	private boolean deleteFile(File f) {
		boolean r = false;
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				File[] fa = f.listFiles();
				if (fa != null && fa.length > 0) {
					for (File ff : fa) {
						deleteFile(ff);
					}
				}
			}
			f.delete();
			r = true;
		}
		return r;
	}

	/**
	 * Stops the previous uploader before starting a new thread over the same folder and database.
	 */
	private void restartUploader() {
		if (uploader != null) {
			uploader.stop();
		}
		uploader = new UploadManager(dataDir, recordDb, userStore, registerClient);
		UploadManager upload = uploader;
		if (upload.started.compareAndSet(false, true)) {
			upload.thread = new Thread(upload.uploadTask, "upload");
			upload.thread.start();
		}
	}

	private boolean hasUsbHost() {
		return context.getPackageManager().hasSystemFeature("android.hardware.usb.host");
	}

	/**
	 * Repeats init's folder, device-info, trim, credential, uploader and auto-login steps without
	 * rewiring the device. Here T07 is added without checking that the library is loaded.
	 */
	private void reloadSession() {
		if ("mounted".equals(Environment.getExternalStorageState())) {
			dataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			dataDir = context.getCacheDir().getAbsolutePath();
		}
		dataDir = dataDir + "/mhealth365/osdk/" + packageName;
		File dir = new File(dataDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		HashMap map = new HashMap<>();
		map.put("T02", Build.MODEL);
		map.put("T01", Build.MANUFACTURER);
		map.put("T03", "Android");
		map.put("T04", Build.VERSION.RELEASE);
		map.put("T06", versionName + "(" + versionCode + ")");
		map.put("T05", packageName);
		map.put("openSdk", EcgOpenApiHelper.getOsdkVer());
		map.put("T07", String.valueOf(TestCallEcgActivity.ECG_getVersion()));
		packedParams = MapSerializer.serialize(map);
		trimRecords();
		UserInfo info = userStore.getUserInfo();
		if (!TextUtils.isEmpty(info.userName) && !TextUtils.isEmpty(info.password)) {
			hasCredentials.set(true);
		}
		if (uploader != null) {
			uploader.stop();
		}
		uploader = new UploadManager(dataDir, recordDb, userStore, registerClient);
		UploadManager upload = uploader;
		if (upload.started.compareAndSet(false, true)) {
			upload.thread = new Thread(upload.uploadTask, "upload");
			upload.thread.start();
		}
		if (userStore.isAutoLogin()) {
			UserInfo savedInfo = userStore.getUserInfo();
			if (!TextUtils.isEmpty(savedInfo.userName) && !TextUtils.isEmpty(savedInfo.password)) {
				login(savedInfo.userName, savedInfo.password, null, true);
			}
		}
	}

	/**
	 * A null callback is passed, so login uses AutoLoginCallback.
	 */
	private void tryAutoLogin() {
		if (userStore.isAutoLogin()) {
			UserInfo info = userStore.getUserInfo();
			if (!TextUtils.isEmpty(info.userName) && !TextUtils.isEmpty(info.password)) {
				login(info.userName, info.password, null, true);
			}
		}
	}

	private boolean isAutoLogin() {
		return userStore.isAutoLogin();
	}

	private String getAppVersion() {
		return versionName + "(" + versionCode + ")";
	}

	/**
	 * null until the device is ready.
	 */
	private String getDeviceId() {
		return deviceReady.get() ? deviceController.recorder.getSerial() : null;
	}

	private int getDeviceType() {
		return deviceController.recorder.index;
	}

	private static void initSdk() throws Exception {
		EcgManager.initSdk();
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Stops the optional reader first, then finishes the controller and marks the device not
	 * ready.
	 */
	void closeDevice() throws IOException {
		if (sessionWriter != null) {
			sessionWriter.stop();
			sessionWriter = null;
		}
		deviceController.finish();
		deviceReady.set(false);
	}

	/**
	 * stopRecording only posts StopTask, so the stop runs on the main thread after this method has
	 * returned.
	 */
	void release() throws IOException {
		if (uploader != null) {
			uploader.stop();
		}
		stopRecording();
		deviceController.finish();
	}

	private static void releaseSdk() throws IOException {
		EcgManager.getDeviceManager().finish();
	}

	private boolean isDebug() {
		return EcgManager.debugMode;
	}

	/**
	 * Only reports the connection state; it starts nothing.
	 */
	private boolean startStream() {
		return deviceController.recorder.isConnected();
	}

	/**
	 * Feeds the sampler from the session's data sink before starting it.
	 */
	void startReader() {
		CollectorSession session = deviceController.session;
		session.sampler.setSource(session.settings.dataSink);
		session.sampler.start();
	}

	private void stopCollector() {
		deviceController.stopSampler();
	}

	private boolean isScanning() {
		return bluetoothHelper.adapter != null && bluetoothHelper.adapter.isDiscovering();
	}

	public final void setDeviceType(int deviceType) {
		sdkConfig.setConnectionType(deviceType);
	}

	/**
	 * loginRequested is set even when the input is rejected. With auto true the given callback is
	 * replaced by AutoLoginCallback. An empty name or password, or a null callback, clears the
	 * stored login and reports 10002 when a callback exists.
	 */
	final void login(String userName, String password, EcgOpenApiCallback.LoginCallback callback, boolean auto) {
		loginRequested.set(true);
		EcgOpenApiCallback.LoginCallback loginCallback;
		if (auto) {
			loginCallback = new AutoLoginCallback(context);
		} else {
			loginCallback = callback;
		}
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && loginCallback != null) {
			if (!initialized.get()) {
				loginCallback.loginFailed(new LoginErr(10001));
			} else if (isNetworkAvailable()) {
				new Thread(new LoginTask(this, userName, password, loginCallback, auto)).start();
			} else if (auto) {
				if (isLoggedInUser(userName)) {
					loginCallback.loginOk();
				}
			} else {
				loginCallback.loginFailed(new LoginErr(10008));
			}
		} else {
			hasCredentials.set(false);
			userStore.clearLogin();
			if (loginCallback != null) {
				loginCallback.loginFailed(new LoginErr(10002));
			}
		}
	}

	/**
	 * Returns false before init has set the context. The "connectivity" string is
	 * Context.CONNECTIVITY_SERVICE.
	 */
	public final boolean isNetworkAvailable() {
		Context appContext = context;
		if (appContext != null) {
			NetworkInfo activeNetworkInfo = ((ConnectivityManager) appContext.getSystemService("connectivity"))
					.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				return true;
			}
		}
		return false;
	}

	// When 500 or more records are stored, the oldest ones beyond 500 are marked with state 42.
	final void trimRecords() {
		ArrayList list = recordDb.getAllRecordsAsc();
		int size = list.size();
		if (size >= 500) {
			int excess = size - 500;
			for (int index = 0; index < excess; index++) {
				EcgRecord record = (EcgRecord) list.get(index);
				record.dataFileStatus = 42;
				recordDb.updateRecord(record);
			}
		}
	}

	/**
	 * If the package lookup fails, versionCode stays 0 and versionName null, so the T06 entry
	 * reads "null(0)".
	 */
	final void initDeviceInfo() {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		HashMap map = new HashMap<>();
		map.put("T02", Build.MODEL);
		map.put("T01", Build.MANUFACTURER);
		map.put("T03", "Android");
		map.put("T04", Build.VERSION.RELEASE);
		map.put("T06", versionName + "(" + versionCode + ")");
		map.put("T05", packageName);
		map.put("openSdk", EcgOpenApiHelper.getOsdkVer());
		// the native filter library may be missing; its version is then left out
		if (TestCallEcgActivity.isLibraryLoaded()) {
			map.put("T07", String.valueOf(TestCallEcgActivity.ECG_getVersion()));
		}
		packedParams = MapSerializer.serialize(map);
	}

	/**
	 * Returns true only when the recorder is connected, reports active and then reports ready. It
	 * blocks the caller for up to about 600 ms.
	 */
	public final boolean checkDeviceState() {
		boolean result = false;
		EcgDevice device = deviceController.recorder;
		if (device != null && device.isConnected()) {
			device.isRunning();
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (device.isActive()) {
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				result = device.isReady();
			}
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			device.isConnected();
		}
		return result;
	}

	/**
	 * Active means the stored user state is "1". A null user info counts as inactive.
	 */
	final boolean isUserActive() {
		UserInfo info = userStore.getUserInfo();
		return info != null && "1".equals(info.userState);
	}

	/**
	 * Synchronized with doStartRecord. Posts StopTask to the main thread only while a recording is
	 * marked active.
	 */
	public final synchronized void stopRecording() {
		if (recording.get()) {
			mainHandler.post(new StopTask(this));
		}
	}
}

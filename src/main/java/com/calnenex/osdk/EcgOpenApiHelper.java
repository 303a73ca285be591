/*
 * Gives the app a single entry point to an ECG SDK, with almost every call delegated to one shared
 * EcgSdkManager core. initOsdk must run first: it fills in the core's context, stores, handler,
 * data directory and uploader, and many other methods dereference these. Calls that need the
 * server (query, reply, send, record) check inputs in a fixed order: callback, network, login
 * flags, user state, then arguments. Failures are reported synchronously to the callback, and
 * accepted work runs on a new thread or is posted to the main handler. Connection, discovery and
 * recording state live on the core, so every caller of getInstance sees and changes the same
 * state.
 */
package com.calnenex.osdk;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.velraria.monitor.EcgBluetoothDevice;
import com.dallatec.view.CollectorManager;
import com.dallatec.view.EcgDevice;
import com.calnenex.account.Md5Digester;
import com.calnenex.account.SessionManager;
import com.calnenex.bluetooth.ClassicBluetoothScanner;
import com.calnenex.config.EcgManager;
import com.calnenex.db.EcgRecordDao;
import com.calnenex.net.client.ApiClient;
import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.RegisterInfo;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.SendErr;
import com.calnenex.osdk.beans.UserInfo;
import com.calnenex.osdk.ecgbrowser.RealTimeEcgBrowser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class EcgOpenApiHelper {
    public static final String ver = "2.0.0";
    public static final String jar = "1.4.1";
    public static final String ECG_LOGIN_MESSAGE = "com.calnenex.osdk.loginMessage";
    public static final String BLUETOOTH_DEVICE_OBJECT = "BluetoothDeviceObject";// 蓝牙对象
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_INTERNET = "android.permission.INTERNET";
    public static final String PERMISSION_MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
    public static final String PERMISSION_ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String PERMISSION_ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
    public static final String FEATURE_USB_HOST = "android.hardware.usb.host";
    /**
     * The process-wide core returned by EcgSdkManager.getInstance(). Every field read or written
     * below belongs to it, so state is shared across all uses of this helper.
     */
    private EcgSdkManager core;

    /**
     * getDeviceType and setDeviceType convert between these values and the recorder index numbers
     * 400000 and 100000.
     */
    public static enum DEVICE {
        CONNECT_TYPE_USB,
        CONNECT_TYPE_BLUETOOTH_DUAL;

        private DEVICE() {
        }
    }

    /**
     * Passed unchanged into the RecordModeTask that startRecord posts.
     */
    public static enum RECORD_MODE {
        RECORD_MODE_30,
        RECORD_MODE_60,
        RECORD_MODE_600,
        RECORD_MODE_1800,
        RECORD_MODE_3600,
        RECORD_MODE_MANUAL;

        private RECORD_MODE() {
        }
    }

    /**
     * Private so the only instance is the one built by SingletonHolder.
     */
    private EcgOpenApiHelper() {
        this.core = EcgSdkManager.getInstance();
    }

    public static String getOsdkVer() {
        return "SDK:2.0.0,SDK_Jar:1.4.1";
    }

    /**
     * SingletonHolder is loaded on the first call, so the helper and its link to the core are
     * created lazily, once, with JVM class-initialisation guarantees.
     */
    public static final EcgOpenApiHelper getInstance() {
        return EcgOpenApiHelper.SingletonHolder.instance;
    }

    /**
     * Stops and drops the session writer when one is present, finishes the device controller and
     * clears deviceReady. As a result, getDeviceSN returns null and startRecord fails with 20002
     * until the device reports ready again.
     */
    public void close() throws IOException {
        if (this.core.sessionWriter != null) {
            this.core.sessionWriter.stop();
            this.core.sessionWriter = null;
        }

        this.core.deviceController.finish();
        this.core.deviceReady.set(false);
    }

    /**
     * The address is stored in the config even when it is null or empty; a connection is attempted
     * only for a non-empty address.
     */
    public void connectBluetooth(String address, int type) {
        this.core.sdkConfig.macAddress = address;
        new StringBuilder("---connectBluetooth--- mac:").append(address).append(",type:").append(this.core.sdkConfig.deviceType);
        if(address != null && !address.equals("")) {
            EcgDevice device = CollectorManager.getInstance().recorder;
            // Only index 100000, and only if the recorder really is an EcgBluetoothDevice, leads
            // to connect. Every other index, and a failed instanceof check that falls through to
            // default, returns without doing anything.
            switch(device.index) {
                case 100000:
                    if(device instanceof EcgBluetoothDevice) {
                        ((EcgBluetoothDevice)device).connect(address, type);
                       return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Must run before enableBluetooth, isSupportBluetooth, startDiscovery and stopDiscovery,
     * because each of them dereferences core.bluetoothHelper. Each call replaces the scanner with
     * a new one wired to the core's shared listener, and stores the callback on the core.
     */
    public void createBluetoothDiscovery(EcgOpenApiCallback.BluetoothCallback callback) {
        EcgManager sdkConfig = this.core.sdkConfig;
        this.core.bluetoothHelper = new ClassicBluetoothScanner(sdkConfig.context);
        this.core.bluetoothHelper.listener = this.core.bluetoothListener;
        this.core.bluetoothCallback = callback;
    }

    public void displayOff() {
        this.core.deviceController.stopSampler();
    }

    public void displayOn() {
        this.core.startReader();
    }

    /**
     * Nothing happens when the scanner has no adapter.
     */
    public void enableBluetooth() {
        if (this.core.bluetoothHelper.adapter != null) {
            this.core.bluetoothHelper.adapter.enable();
        }
    }

    /**
     * Unlike close, this stops the uploader and any recording but leaves the session writer and
     * the deviceReady flag untouched.
     */
    public void finishSdk() throws IOException {
        if (this.core.uploader != null) {
            this.core.uploader.stop();
        }
        this.core.stopRecording();
        this.core.deviceController.finish();
    }

    /**
     * The result comes from core.checkDeviceState() rather than from a flag stored by
     * set05hzFilter.
     */
    public boolean get05hzFilterIsOpen() {
        return this.core.checkDeviceState();
    }

    public Context getAppContext() {
        return this.core.context;
    }

    /**
     * Reads the same config flag that setOpenBaseLineRebuild writes and that initOsdk sets to
     * true.
     */
    public boolean getBaseLineRebuildIsOpen() {
        return this.core.sdkConfig.soundEnabled;
    }

    /**
     * Returns null while the device is not ready, so callers must handle null.
     */
    public String getDeviceSN() {
        return this.core.deviceReady.get() ? this.core.deviceController.recorder.getSerial() : null;
    }

    public EcgOpenApiHelper.DEVICE getDeviceType() {
        DEVICE type;
        switch(this.core.deviceController.recorder.index) {
            case 400000:
                type = DEVICE.CONNECT_TYPE_USB;
                break;
            case 100000:
                type = DEVICE.CONNECT_TYPE_BLUETOOTH_DUAL;
                break;
            // Any index other than 100000 or 400000 is also reported as USB.
            default:
                type = DEVICE.CONNECT_TYPE_USB;
                break;
        }
        return type;
    }

    public int getEcgSample() {
        return this.core.sampleRate;
    }

    public boolean hasSystemFeature_USB_HOST() {
        return this.core.context.getPackageManager().hasSystemFeature("android.hardware.usb.host");
    }

    /**
     * Arguments are checked in order: context, appId, appSecret, then permissions. Any failure
     * throws with a message naming the cause, and a non-null result from checkPermissions becomes
     * that message. The initialized compare-and-set lets only the first successful call set up the
     * core. Later calls still run these checks, but then return without changing anything.
     */
    public void initOsdk(Context context, String appId, String appSecret) throws Exception {
        if(context == null) {
            throw new Exception("context==null");
        } else if(TextUtils.isEmpty(appId)) {
            throw new Exception("appId==null");
        } else if(TextUtils.isEmpty(appSecret)) {
            throw new Exception("appSecret==null");
        } else {
            String premission = EcgSdkManager.checkPermissions(context.getApplicationContext());
            if(premission != null) {
                throw new Exception(premission);
            } else {
                EcgSdkManager core = this.core;
                if (core.initialized.compareAndSet(false, true)) {
                    core.context = context.getApplicationContext();
                    core.appId = appId;
                    core.appSecret = appSecret;
                    core.packageName = core.context.getPackageName();
                    core.recordDb = new EcgRecordDao(core.context);
                    core.userStore = SessionManager.getInstance(core.context);
                    core.mainHandler = new Handler(Looper.getMainLooper());
                    core.registerClient = new ApiClient(core.serverEnvironment);
                    Context appContext = core.context;
                    // device settings, controller, handler and reader listeners as the core wires them
                    core.initDevice(appContext);
                    // Runs after initDevice, so baseline rebuild starts enabled on each fresh
                    // initialisation.
                    core.sdkConfig.setSoundEnabled(true);

                    // Falls back to the app cache directory when external storage is not mounted.
                    // Either way the same fixed sub-path and the package name are then appended.
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        core.dataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                    } else {
                        core.dataDir = core.context.getCacheDir().getAbsolutePath();
                    }
                    core.dataDir = core.dataDir + "/mhealth365/osdk/" + core.packageName;
                    String rootDir = core.dataDir;
                    File file = new File(rootDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    core.initDeviceInfo();
                    core.trimRecords();

                    UserInfo info = core.userStore.getUserInfo();
                    // The login flag is restored from stored credentials, so isLogin can be true
                    // before any network login. Server calls still also need loginRequested.
                    if (!EcgSdkManager.isEmpty(info.userName) && !EcgSdkManager.isEmpty(info.password)) {
                        core.hasCredentials.set(true);
                    }

                    // Any earlier uploader is stopped before it is replaced, so only the new one
                    // keeps a running upload thread.
                    if (core.uploader != null) {
                        core.uploader.stop();
                    }
                    core.uploader = new UploadManager(core.dataDir, core.recordDb, core.userStore, core.registerClient);
                    UploadManager uploadManager = core.uploader;
                    // The started flag keeps this uploader from spawning a second "upload" thread.
                    if (uploadManager.started.compareAndSet(false, true)) {
                        uploadManager.thread = new Thread(uploadManager.uploadTask, "upload");
                        uploadManager.thread.start();
                    }

                    // Replays the saved login with no callback, so the app gets no result for it;
                    // it only runs when both stored fields are non-empty.
                    if (core.userStore.isAutoLogin()) {
                        UserInfo savedInfo = core.userStore.getUserInfo();
                        if (!EcgSdkManager.isEmpty(savedInfo.userName) && !EcgSdkManager.isEmpty(savedInfo.password)) {
                            core.login(savedInfo.userName, savedInfo.password, null, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs initOsdk first, because userStore is only set there.
     */
    public boolean isAutoLogin() {
        return this.core.userStore.isAutoLogin();
    }

    public boolean isDeviceConnected() {
        return this.core.deviceController.recorder.isLinked();
    }

    public boolean isDeviceReady() {
        return this.core.deviceReady.get();
    }

    public boolean isLogin() {
        return this.core.hasCredentials.get();
    }

    public boolean isNetConnect() {
        return this.core.isNetworkAvailable();
    }

    public boolean isRunningRecord() {
        return this.core.recording.get();
    }

    public boolean isSupportBluetooth() {
        return this.core.bluetoothHelper.isAvailable();
    }

    /**
     * The final false separates this app-initiated login from the automatic one in initOsdk, which
     * passes true.
     */
    public void login(String userName, String password, EcgOpenApiCallback.LoginCallback callback) {
        this.core.login(userName, password, callback, false);
    }

    /**
     * Only clears the credential flag and the stored login; loginRequested is left as it is.
     */
    public void loginOut() {
        if (this.core.hasCredentials.get()) {
            this.core.hasCredentials.set(false);
            this.core.userStore.clearLogin();
        }
    }

    public void notifyUSBDeviceAttach() {
        EcgManager.startAnalysis();
    }

    public boolean play() {
        return this.core.deviceController.recorder.isConnected();
    }

    /**
     * When callback is null it only logs and returns. Otherwise each rejection (no network 10008,
     * not logged in 10009, inactive user 10012, empty reportId 60001) is delivered before the
     * method returns. Only a fully valid request starts a QueryReportTask thread.
     */
    public void queryEcg(String reportId, EcgOpenApiCallback.QueryCallback callback) {
        EcgSdkManager core = this.core;
        if (callback == null) {
            Log.e("queryEcg", "QueryCallback is null");
        } else if (!core.isNetworkAvailable()) {
            callback.queryFailed(new QueryErr(10008));
        } else if (core.hasCredentials.get() && core.loginRequested.get()) {
            if (!core.isUserActive()) {
                callback.queryFailed(new QueryErr(10012, core.userStore.getUserStateText()));
            } else if (TextUtils.isEmpty(reportId)) {
                callback.queryFailed(new QueryErr(60001));
            } else {
                new Thread(new QueryReportTask(core, reportId, callback)).start();
            }
        } else {
            callback.queryFailed(new QueryErr(10009));
        }
    }

    /**
     * Accepts the request only when checkParams() returns 30010. A null info or any other result
     * gives 10002, and a null callback is only logged. A valid request then needs initialisation
     * (else 10001) and a network (else 10008), but no login.
     */
    public void registerUser(RegisterInfo info, EcgOpenApiCallback.RegisterCallback callback) {
        EcgSdkManager core = this.core;
        if (callback != null && info != null && info.checkParams() == 30010) {
            if (!core.initialized.get()) {
                callback.registerFailed(new RegisterErr(10001));
            } else if (core.isNetworkAvailable()) {
                new Thread(new RegisterTask(core, info, callback)).start();
            } else {
                callback.registerFailed(new RegisterErr(10008));
            }
        } else if (callback == null) {
            Log.e("registerUser", "RegisterCallback is null");
        } else {
            callback.registerFailed(new RegisterErr(10002));
        }
    }

    /**
     * Uses the same checks as queryEcg, then rejects an empty reportId with 70001 and empty
     * content with 70002, in that order, before starting a ReplyReportTask thread.
     */
    public void replyEcg(String reportId, String content, EcgOpenApiCallback.ReplyCallback callback) {
        EcgSdkManager core = this.core;
        if (callback == null) {
            Log.e("replyEcg", "ReplyCallback is null");
        } else if (!core.isNetworkAvailable()) {
            callback.replyFailed(new ReplyErr(10008));
        } else if (core.hasCredentials.get() && core.loginRequested.get()) {
            if (!core.isUserActive()) {
                callback.replyFailed(new ReplyErr(10012, core.userStore.getUserStateText()));
            } else if (TextUtils.isEmpty(reportId)) {
                callback.replyFailed(new ReplyErr(70001));
            } else if (TextUtils.isEmpty(content)) {
                callback.replyFailed(new ReplyErr(70002));
            } else {
                new Thread(new ReplyReportTask(core, reportId, content, callback)).start();
            }
        } else {
            callback.replyFailed(new ReplyErr(10009));
        }
    }

    /**
     * The previous value is kept in core.lastValue, so the result depends on the order of calls
     * across the whole process. For example, a previous value of 800 and a current value of 880
     * give round(80 / 800 × 100) = 10; a later 792 then gives round(-88 / 880 × 100) = -10.
     */
    public int rrIndicator(int current) {
        EcgSdkManager core = this.core;
        // percentage change against the previous RR interval, 0 on the first call
        int indicator = core.lastValue != -1.0F ? Math.round((current - core.lastValue) / core.lastValue * 100.0F) : 0;
        core.lastValue = current;
        return indicator;
    }

    /**
     * After the common network and login checks, reportName, deviceSerial and reportContent must
     * all be non-empty (else 50001), and filePath must name an existing file (else 50002). The
     * file is read once to validate its header and count its data lines before a SendReportTask
     * thread is started.
     */
    public void sendEcg(String filePath, String isLonggingStatus, boolean isAnonymous, String reportName, String deviceSerial, String reportContent, String picUrl, EcgOpenApiCallback.SendCallback sendCallback) {
        EcgSdkManager core = this.core;
        if (sendCallback == null) {
            Log.e("sendEcg", "SendCallback is null");
        } else if (!core.isNetworkAvailable()) {
            sendCallback.sendFailed(new SendErr(10008));
        } else if (core.hasCredentials.get() && core.loginRequested.get()) {
            if (!core.isUserActive()) {
                sendCallback.sendFailed(new SendErr(10012, core.userStore.getUserStateText()));
            } else if (!TextUtils.isEmpty(reportName) && !TextUtils.isEmpty(deviceSerial) && !TextUtils.isEmpty(reportContent)) {
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
                        // header: start time, then samples per second; the data may span at most 61 seconds
                        // A missing or non-numeric header line lands in the NumberFormatException
                        // branch, giving 50005.
                        String startTime = String.valueOf(Long.parseLong(reader.readLine()));
                        // The second header line is the sample rate, and it also sets the line
                        // limit and the duration divisor.
                        int sampleRate = Integer.parseInt(reader.readLine());
                        // For example, 250 samples per second gives a limit of 250 × 61 = 15250
                        // data lines.
                        int maxLines = sampleRate * 61;
                        int lineCount = 0;
                        // The && stops reading once the count passes the limit, so an oversized
                        // file ends with lineCount exactly maxLines + 1 rather than its full
                        // length.
                        while (reader.readLine() != null && ++lineCount <= maxLines) {}
                        reader.close();
                        // A file with more than maxLines data lines is rejected here, before any
                        // hash is computed.
                        if (lineCount > maxLines) {
                            sendCallback.sendFailed(new SendErr(50006));
                        } else {
                            File file = new File(filePath);
                            // Integer division drops the remainder: 7510 lines at 250 per second
                            // give "30". A sample rate of 0 with no data lines divides by zero,
                            // and that lands in the generic Exception branch with 10011.
                            String duration = String.valueOf(lineCount / sampleRate);
                            String md5 = Md5Digester.hashFile(file);
                            if (TextUtils.isEmpty(md5)) {
                                sendCallback.sendFailed(new SendErr(50004));
                            } else {
                                new Thread(new SendReportTask(core, file, startTime, duration, md5, deviceSerial, isAnonymous, reportName, isLonggingStatus, reportContent, picUrl, sendCallback)).start();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        sendCallback.sendFailed(new SendErr(50002));
                    } catch (IOException e) {
                        sendCallback.sendFailed(new SendErr(50003));
                    } catch (NumberFormatException e) {
                        sendCallback.sendFailed(new SendErr(50005));
                    } catch (Exception e) {
                        // Catches anything not matched above, including errors thrown while
                        // hashing the file.
                        sendCallback.sendFailed(new SendErr(10011));
                    }
                } else {
                    sendCallback.sendFailed(new SendErr(50002));
                }
            } else {
                sendCallback.sendFailed(new SendErr(50001));
            }
        } else {
            sendCallback.sendFailed(new SendErr(10009));
        }
    }

    /**
     * Works only while the recorder exists and is linked. It stops the device, waits 200 ms, sets
     * it active or inactive, waits 200 ms again and calls isConnected(). The calling thread is
     * blocked for about 400 ms, so this should not run on the main thread. An interrupt during
     * either wait is printed and the sequence continues.
     */
    public void set05hzFilter(boolean open) {
        EcgDevice device = this.core.deviceController.recorder;
        if (device != null && device.isLinked()) {
            device.stop();
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            device.setActive(open);
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            device.isConnected();
        }
    }

    /**
     * Writes the preference directly and applies it asynchronously; it does not log in or out.
     */
    public void setAutoLogin(boolean autoLogin) {
        this.core.userStore.preferences.edit().putBoolean("Key_201", autoLogin).apply();
    }

    public void setConnectCallback(EcgOpenApiCallback.OsdkCallback osdkCallback) {
        this.core.osdkCallback = osdkCallback;
    }

    /**
     * Zero and negative values become 0, so startRecord posts its task with no delay; 3000 delays
     * the start by three seconds.
     */
    public void setCountdownTime(long millis) {
        this.core.startDelayMs = millis <= 0L ? 0L : millis;
    }

    /**
     * The inverse of getDeviceType. A null argument throws a NullPointerException from the switch
     * on the enum.
     */
    public void setDeviceType(EcgOpenApiHelper.DEVICE device) {
        switch(device) {
            case CONNECT_TYPE_USB:
                this.core.setDeviceType(400000);
                break;
            case CONNECT_TYPE_BLUETOOTH_DUAL:
                this.core.setDeviceType(100000);
        }

    }

    public void setEcgBrowser(RealTimeEcgBrowser ecgBrowser) {
        this.core.ecgBrowser = ecgBrowser;
    }

    public void setOpenBaseLineRebuild(boolean open) {
        this.core.sdkConfig.setSoundEnabled(open);
    }

    public void setRecordCallback(EcgOpenApiCallback.RecordCallback callback) {
        this.core.recordCallback = callback;
    }

    public void startDiscovery() {
        core.bluetoothHelper.start();
    }

    /**
     * The order of checks decides which error is reported: no RecordCallback (logged only), not
     * initialised 10001, already recording 20005, not logged in 10009, inactive user 10012, device
     * not ready 20002. Every check runs at call time, and the RecordModeTask only starts after the
     * countdown set by setCountdownTime.
     */
    public void startRecord(EcgOpenApiHelper.RECORD_MODE model) {
        EcgSdkManager core = this.core;
        if (core.recordCallback == null) {
            Log.e("startRecord", "RecordCallback is null");
        } else if (!core.initialized.get()) {
            core.recordCallback.startFailed(new CollectErr(10001));
        } else if (core.recording.get()) {
            core.recordCallback.startFailed(new CollectErr(20005));
        } else if (core.hasCredentials.get() && core.loginRequested.get()) {
            if (!core.isUserActive()) {
                core.recordCallback.startFailed(new CollectErr(10012, core.userStore.getUserStateText()));
            } else if (!core.deviceReady.get()) {
                core.recordCallback.startFailed(new CollectErr(20002));
            } else {
                // Resets the uploader's pending flag before the record task is posted.
                if (core.uploader != null) {
                    core.uploader.pending.set(false);
                }
                // The task runs on the main looper, so a long countdown delays the recording but
                // never blocks this caller.
                core.mainHandler.postDelayed(new RecordModeTask(core, model), core.startDelayMs);
            }
        } else {
            core.recordCallback.startFailed(new CollectErr(10009));
        }
    }

    public void stopDiscovery() {
        core.bluetoothHelper.stop();
    }

    public void stopRecord() throws IOException {
        this.core.stopRecording();
    }

    /**
     * Holder idiom: the instance is created when this class is first initialised, which happens
     * inside getInstance.
     */
    private static final class SingletonHolder {
        private static final EcgOpenApiHelper instance = new EcgOpenApiHelper();

        private SingletonHolder() {
        }
    }
}

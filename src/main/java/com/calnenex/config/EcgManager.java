/*
 * Holds the ECG session settings as a lazily created singleton and chooses which recorder the
 * shared CollectorManager uses. setConnectionType maps a code to a recorder: 100000 installs a new
 * EcgBluetoothDevice, 200000 a FastStartSession built from the stored channel flags, gain, device
 * type and address, 400000 a MonitorDevice that reconnects over USB, and 500000 the DevicePlugIn
 * kept in config. Later calls such as connectBluetooth, startAnalysis, sendCommand and hasNoData
 * check both the installed recorder's index and its runtime type, and act only when both match.
 * Flag setters store a value and then make the session settings reload.
 */
package com.calnenex.config;

import android.content.Context;

import com.dallatec.audio.AudioVersion;
import com.c.audio.io.DeviceConfig;
import com.dalravik.device.DeviceManager;
import com.velraria.monitor.DevicePlugIn;
import com.velraria.monitor.EcgBluetoothDevice;
import com.velraria.monitor.FastStartSession;
import com.velraria.monitor.MonitorDevice;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.dallatec.view.CollectorManager;
import com.dallatec.view.DataCollector;
import com.dallatec.view.EcgDevice;
import com.calnenex.data.DataSource;
import com.calnenex.data.LocalDataSource;
import com.calnenex.process.EcgMonitorImpl;
import com.calnenex.signal.ChannelPermuter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import test.com.TestCallEcgActivity;

public final class EcgManager {
    /**
     * Set on the first getInstance call and then kept for the life of the class.
     */
    private static EcgManager instance;
    public static boolean  debugMode = false ;
    public static final String VERSION = "20170922（1.2.9b）" ;
    /**
     * Defaults to 200000, but the constructor only stores it; no recorder is installed until
     * setConnectionType runs.
     */
    private int connectionType;
    public Context context;
    public byte[] data;
    public String sourceName;
    public boolean recording;
    public boolean enabled;
    public boolean acquiring;
    public boolean filterEnabled;
    public boolean audioEnabled;
    public boolean soundEnabled;
    public boolean usbConnected;
    /**
     * Starts at NO; setLeadMode changes it and triggers a settings reload.
     */
    public TestCallEcgActivity.MainsFrequency leadMode;
    /**
     * Created once per manager and reused. Code 500000 and useConfigDevice both install this same
     * object, and loadData and loadAsset load files into it, so loaded content stays with it when
     * the recorder is switched away and back.
     */
    public DevicePlugIn config;
    public String macAddress;
    public String deviceAddress;
    public long timestamp;
    public int deviceType;
    /**
     * These two flags and gainValue are copied into the fast-start session's audio settings only
     * when a session is built. A change made with setChannelOptions therefore takes effect at the
     * next setConnectionType(200000) or useFastStartSession.
     */
    private boolean channelAEnabled;
    private boolean channelBEnabled;

    /**
     * Not set in the constructor, so it is 0 until setChannelOptions stores a value.
     */
    private int gainValue;

    public EcgManager() {
        this.connectionType = 200000;
        this.sourceName = "";
        this.recording = false;
        this.enabled = true;
        this.acquiring = false;
        this.filterEnabled = false;
        this.audioEnabled = false;
        this.soundEnabled = true;
        this.usbConnected = false;
        this.leadMode = TestCallEcgActivity.MainsFrequency.NO;
        this.config = new DevicePlugIn();
        this.macAddress = "";
        this.deviceAddress = "";
        this.deviceType = 0;
        this.channelAEnabled = true;
        this.channelBEnabled = true;
    }

    /**
     * The code is always stored, but a code not in the switch leaves the current recorder in
     * place.
     */
    public final void setConnectionType(final int connectionType) {
        this.connectionType = connectionType;
        switch (this.connectionType) {
            case 100000:
                getDeviceManager().setRecorder((EcgDevice) (new EcgBluetoothDevice()));
                break;
            case 200000: {
                CollectorManager manager = getDeviceManager();
                FastStartSession fastStartSession  = new FastStartSession();
                boolean channelA = this.channelAEnabled;
                boolean channelB = this.channelBEnabled;
                int gain = this.gainValue;
                DeviceManager audioConfig = fastStartSession.device;
                // The detected audio settings replace the session device's audioSet, and the three
                // stored values are then written over its input, output and volume fields.
                audioConfig.audioSet = DeviceConfig.detect();
                new StringBuilder("setConnect    ----    AudioSet.getDefault  def:").append(audioConfig.audioSet == null);
                audioConfig.audioSet.inputHigh = channelA;
                audioConfig.audioSet.outputHigh = channelB;
                audioConfig.audioSet.volume = gain;
                // Address and type are read at this moment, so setDevice must run before this
                // switch. Installed first, the session has the handler its 1004 config goes to.
                manager.setRecorder((EcgDevice) fastStartSession);
                fastStartSession.setFastStart(this.deviceType,this.deviceAddress);
                break;
            }
            case 400000: {
                CollectorManager manager = getDeviceManager();
                MonitorDevice monitorDevice = new MonitorDevice();
                // State is cleared before installation, and reconnectUsb runs only after
                // setRecorder, so the device is already the manager's recorder when it reconnects.
                monitorDevice.clearState();
                manager.setRecorder((EcgDevice) monitorDevice);
                monitorDevice.reconnectUsb();
                break;
            }
            case 500000:
                getDeviceManager().setRecorder((EcgDevice) this.config);
                break;
            default:
                break;
        }
    }


    /**
     * Stores the flag first, then reloads settings through notifyChange. setLeadMode,
     * setUsbConnected, setAcquiring, setFilterEnabled and setAudioEnabled follow the same order.
     */
    public final void setSoundEnabled(final boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
       notifyChange();
    }

    /**
     * Returns false only when the recorder has index 400000, is a MonitorDevice and its USB helper
     * has a non-null read thread. An index-400000 recorder of another type falls through to
     * default and returns true, as does any other recorder.
     */
    private static boolean hasNoData() {
        EcgDevice recorder = getDeviceManager().recorder;
        boolean result;
        switch (recorder.index) {
            case 400000:
                if (recorder instanceof MonitorDevice) {
                    result = ((MonitorDevice) recorder).usb.usbHelper.readThread == null;
                    break;
                }
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Hands teardown of the current recorder to the CollectorManager's finish(), whose IOException
     * is passed on to the caller.
     */
    private static void disconnect() throws IOException {
        getDeviceManager().finish();
    }
    public static com.dallatec.view.CollectorManager getDeviceManager(){
        return CollectorManager.getInstance();
    }


    /**
     * Both helpers act on whatever recorder is installed at call time, so they reach the device
     * chosen by the last setConnectionType or use* call.
     */
    private static void setDeviceOption(final int n, final boolean b) {
        CollectorManager.getInstance().recorder.setValue(n, b);
    }
    private static float readValue(final int n) {
        return CollectorManager.getInstance().recorder.readValue(n);
    }
    /**
     * Runs after the field is stored, so a reload that reads these fields sees the new value.
     */
    private static void notifyChange() {
        CollectorManager.getInstance().session.settings.loadSettings();
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Keeps the application context rather than the caller's, so holding it in this singleton does
     * not keep an Activity alive. createDataSource and loadAsset use it, so this must run before
     * them.
     */
    private void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    private void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * The address is stored even when it is null or empty. A connection is attempted only for a
     * non-empty address, and only when the installed recorder has index 100000 and is an
     * EcgBluetoothDevice; otherwise nothing more happens.
     */
    private void connectBluetooth(String macAddress, int type) {
        this.macAddress = macAddress;
        new StringBuilder("---connectBluetooth--- mac:").append(macAddress).append(",type:").append(deviceType);
        if (macAddress != null && !macAddress.equals("")) {
            EcgDevice recorder = getDeviceManager().recorder;
            switch (recorder.index) {
                case 100000:
                    if (recorder instanceof EcgBluetoothDevice) {
                        ((EcgBluetoothDevice) recorder).connect(macAddress, type);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unlike loadAsset, the bytes come from the caller and are passed to config together with the
     * name.
     */
    private void loadData(String name, byte[] bytes) throws IOException, UnknownFileException, UnknownVersionException {
        config.loadFile(name, bytes);
    }

    private void setLeadMode(TestCallEcgActivity.MainsFrequency leadMode) {
        this.leadMode = leadMode;
        notifyChange();
    }

    /**
     * Only stores the values; the channel fields explain when they are applied.
     */
    private void setChannelOptions(final boolean b, final boolean b2, final int n) {
        this.channelAEnabled = b;
        this.channelBEnabled = b2;
        this.gainValue = n;
    }

    private void setData(byte[] data) {
        this.data = data;
    }

    /**
     * useFastStartSession also reads both values when building its session, so this must run
     * before it as well.
     */
    private void setDevice(String deviceAddress, int deviceType) {
        this.deviceAddress = deviceAddress;
        this.deviceType = deviceType;
    }

    private void setUsbConnected(boolean usbConnected) {
        this.usbConnected = usbConnected;
        notifyChange();
    }

    private void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    private void setAcquiring(boolean acquiring) {
        this.acquiring = acquiring;
        notifyChange();
    }

    // Reads the whole asset into memory and hands it to the plug-in device
    private void loadAsset(String name) throws IOException, UnknownFileException, UnknownVersionException {
        InputStream stream = context.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Chunks of up to 8192 bytes are appended until read returns -1. For a 20000-byte asset
        // whose reads fill the buffer, the reads give 8192, 8192 and 3616 bytes and then -1,
        // producing a 20000-byte array.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = stream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        byte[] bytes = out.toByteArray();
        // The stream is closed once all its bytes have been copied.
        stream.close();
        config.loadFile(name, bytes);
    }

    private void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
        notifyChange();
    }

    private String getSourceName() {
        return sourceName;
    }

    private void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
        notifyChange();
    }

    private long getTimestamp() {
        return timestamp;
    }

    private boolean isUsbConnected() {
        return usbConnected;
    }

    private boolean isSoundEnabled() {
        return soundEnabled;
    }

    private boolean isAcquiring() {
        return acquiring;
    }

    private boolean isFilterEnabled() {
        return filterEnabled;
    }

    private boolean isAudioEnabled() {
        return audioEnabled;
    }

    private TestCallEcgActivity.MainsFrequency getLeadMode() {
        return leadMode;
    }

    private String getMacAddress() {
        return macAddress;
    }

    /**
     * Each call makes a new LocalDataSource bound to the stored context, so setContext must have
     * run first.
     */
    private DataSource createDataSource() {
        return new LocalDataSource(context);
    }

    private String getDeviceAddress() {
        return deviceAddress;
    }

    private byte[] getData() {
        return data;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Same effect as case 500000 of setConnectionType, but the code is not stored in
     * connectionType.
     */
    private void useConfigDevice() {
        getDeviceManager().setRecorder((EcgDevice) this.config);
    }

    /**
     * Repeats case 200000 of setConnectionType step for step, but leaves connectionType unchanged.
     */
    private void useFastStartSession() {
        CollectorManager manager = getDeviceManager();
        FastStartSession fastStartSession = new FastStartSession();
        boolean channelA = this.channelAEnabled;
        boolean channelB = this.channelBEnabled;
        int gain = this.gainValue;
        DeviceManager audioConfig = fastStartSession.device;
        audioConfig.audioSet = DeviceConfig.detect();
        new StringBuilder("setConnect    ----    AudioSet.getDefault  def:").append(audioConfig.audioSet == null);
        audioConfig.audioSet.inputHigh = channelA;
        audioConfig.audioSet.outputHigh = channelB;
        audioConfig.audioSet.volume = gain;
        manager.setRecorder((EcgDevice) fastStartSession);
        fastStartSession.setFastStart(this.deviceType, this.deviceAddress);
    }

    /**
     * Same steps as case 400000 of setConnectionType, with connectionType left unchanged.
     */
    private static void useEcgDevice() {
        final CollectorManager instance = CollectorManager.getInstance();
        final MonitorDevice monitorDevice = new MonitorDevice();
        monitorDevice.clearState();
        instance.setRecorder((EcgDevice)monitorDevice);
        monitorDevice.reconnectUsb();
    }
    /**
     * The mode goes to the shared ChannelPermuter singleton, the same one initSdk sets from the
     * collector's offset.
     */
    private static void setSampleRate(final int mode) {
        ChannelPermuter.getInstance().setMode(mode);
    }
    /**
     * Returns false unless the installed recorder has index 100000 and is an EcgBluetoothDevice. A
     * recorder with that index but another type falls through to default.
     */
    private static boolean sendCommand(final String s) {
        final EcgDevice recorder = CollectorManager.getInstance().recorder;
        boolean result;
        switch (recorder.index) {
            case 100000:
                if (recorder instanceof EcgBluetoothDevice) {
                    // the recorder's own checks and frame for this command
                    result = ((EcgBluetoothDevice) recorder).sendDeviceCommand(s);
                    break;
                }
            default:
                result = false;
                break;
        }
        return result;
    }
    private static String getDeviceInfo() {
        return CollectorManager.getInstance().recorder.getDeviceName();
    }
    /**
     * Sets the permuter mode from the DataCollector offset first, then reloads the session
     * settings config; declared to throw Exception.
     */
    public static void initSdk() throws Exception {
        final int offset = DataCollector.getInstance().offset;
        ChannelPermuter.getInstance().setMode(offset);
        CollectorManager.getInstance().session.settings.reloadConfig();
    }
    private static long getDeviceTime() {
        return CollectorManager.getInstance().recorder.getTimestamp();
    }
    /**
     * Installs a new EcgBluetoothDevice, the same recorder that code 100000 selects.
     */
    private static void useUsbDriver() {
        getDeviceManager().setRecorder((EcgDevice)new EcgBluetoothDevice());
    }
    /**
     * Only an installed MonitorDevice with index 400000 is told to connect over USB, which returns
     * true. Any other recorder, including one with index 400000 of another type, gives false.
     */
    public static boolean startAnalysis() {
        final EcgDevice recorder = CollectorManager.getInstance().recorder;
        switch (recorder.index) {
            case 400000:
                if (recorder instanceof MonitorDevice) {
                    ((MonitorDevice)recorder).connectUsb();
                    return true;
                }
            default:
                return false;
        }
    }
    /**
     * Builds a report of labelled version sections, one value per section, separated by newlines
     * and with no newline after the last value.
     */
    private static String getVersionInfo() {
        StringBuffer buffer = new StringBuffer()
                .append("----mhealth365-ECG-SDK-----").append("\n")
                .append(VERSION).append("\n")
                .append("----ecg-graphic-----").append("\n")
                .append("v1-20170717").append("\n")
                .append("----filter-----").append("\n")
                .append(TestCallEcgActivity.ECG_getVersion()).append("\n")
                .append("----ecg-acc—analyze-----").append("\n")
                .append("sp:mhealth365(4.2.4)").append("\n");
        StringBuffer soBuffer = new StringBuffer().append("so:");
        // The monitor is created only to read its version and is released straight after.
        EcgMonitorImpl monitor = new EcgMonitorImpl();
        soBuffer.append("" + monitor.getVersion());
        monitor.release();
        return buffer
                .append(soBuffer.toString()).append("\n")
                .append("-----file-----").append("\n")
                .append("20161010T2101(1.0.3)").append("\n")
                .append("-----audio-----").append("\n")
                .append(new StringBuilder().append(AudioVersion.name).append("(").append(AudioVersion.version).append(")").toString()).append("\n")
                .append("-----bluetooth-----").append("\n")
                .append("DUAL 20170503T1353 v1(1.2)").append("\n")
                .append("-----usb-----").append("\n")
                .append("20170701T1044(3.0)").append("\n")
                .append("-----protocol-----").append("\n")
                .append("20161103(1.7.1)").append("\n")
                .append("-----report-----").append("\n")
                .append("20170830（1.1）")
                .toString();
    }
    /**
     * Created on the first call; later calls return that same object.
     */
    public static EcgManager getInstance() {
       if (instance == null ){
           instance = new EcgManager();
       }
       return instance;
    }
}

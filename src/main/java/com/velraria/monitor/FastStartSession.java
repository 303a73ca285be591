/*
 * Adapts the audio-based DeviceManager singleton to the EcgDevice interface used by
 * DeviceConnector. The constructor loads serial-number prefixes through SetFileReader and installs
 * a SessionCallback as the manager's listener. It keeps the manager as status, and its state as
 * recorder. SessionCallback writes serialNumber and ready back into this object and forwards
 * samples to signal. setFastStart records a serial number and type, marks the transport ready and
 * posts the device parameters to the handler. Many EcgDevice methods here return fixed null, zero
 * or false values.
 */
package com.velraria.monitor;

import android.content.Context;
import android.os.Handler;

import com.dalravik.device.AudioCodes;
import com.dalravik.device.AudioProtocol;
import com.dalravik.device.DeviceInfo;
import com.dalravik.device.DeviceListener;
import com.dalravik.device.DeviceManager;
import com.dalravik.device.HeadsetMonitor;
import com.c.audio.io.DeviceConfig;
import com.dallatec.view.DataCollector;
import com.dallatec.view.EcgDevice;
import com.c.c.buffer.Listeners.DataListener;
import com.dallatec.view.SampleConfig.ConnectionType;
import com.dallatec.realtime.browser.EcgLeads.EcgLeadType;
import com.dallatec.realtime.browser.EcgLeads.BatteryMode;
import com.calnenex.config.EcgManager;

public final class FastStartSession extends EcgDevice {
    public DeviceManager device;

    String serialNumber = "";
    boolean ready = false;
    DeviceListener callback = new SessionCallback(this);
    /**
     * Same object as device, seen through AudioProtocol; isConnected and isRunning read it.
     */
    AudioProtocol status;
    DeviceInfo recorder;

    public FastStartSession() {
        // 200000 is the code DeviceConnector.start uses to pick this class and the one that finish
        // checks.
        index = 200000;
        Context context1 = EcgManager.getInstance().context;
        SetFileReader.load(context1);
        device = DeviceManager.getInstance(context1);
        device.listener = callback;

        status = device;
        recorder = device.state;
    }

    private static DataListener getListener(FastStartSession instance) {
        return instance.signal;
    }

    /**
     * Returns null for a null device; otherwise it combines the device's level and threshold with
     * fixed lead, battery and connection values, as setFastStart also does inline.
     */
    private static DataCollector buildInfo(DeviceInfo device) {
        return (device == null) ? null : new DataCollector(
                EcgLeadType.ECG_1,
                device.level,
                device.threshold,
                BatteryMode.BAT,
                0,
                0,
                ConnectionType.A04);
    }

    /**
     * A null result from DeviceConfig.detect makes the first field write throw
     * NullPointerException.
     */
    private void setConnect(boolean biggerThan120, boolean biggerThan180, int gain) {
        DeviceManager dm = this.device;
        dm.audioSet = DeviceConfig.detect();
        new StringBuilder("setConnect    ----    AudioSet.getDefault  def:")
                .append(dm.audioSet == null);

        dm.audioSet.inputHigh = biggerThan120;
        dm.audioSet.outputHigh = biggerThan180;
        dm.audioSet.volume = gain;
    }

    private void setEnabled(boolean isReady) {
        this.device.ready = isReady;
    }

    private boolean getIndex() {
        HeadsetMonitor monitor = this.device.headsetMonitor;
        return (monitor.hasMic && monitor.headsetConnected);
    }

    /**
     * Repeats the constructor's wiring against the current DeviceManager instance, without
     * reloading prefixes or setting index.
     */
    private void clearCache() {
        Context context = EcgManager.getInstance().context;
        device = DeviceManager.getInstance(context);
        device.listener = callback;

        status = device;
        recorder = device.state;
    }

    private void clearState() {
        this.device.startHeadsetMonitor();
    }

    private DeviceInfo getRecorder() {
        return recorder;
    }

    private void clearAudioSet() {
        this.device.audioSet = null;
    }

    /**
     * Writes codes into AudioCodes that line up with MessageHandler: plug event 1002 with types 1
     * and 2. openDevice does the same for connection event 1001 with types 1 to 4, and loadConfig
     * for init event 1003 with 0 and 1.
     */
    @Override
    public final void initSignal() {
        AudioCodes.EVENT_1002 = 1002;
        AudioCodes.MODE_1 = 1;
        AudioCodes.MODE_2 = 2;
    }

    @Override
    public final void openDevice() {
        AudioCodes.EVENT_1001 = 1001;
        AudioCodes.LEVEL_4 = 4;
        AudioCodes.LEVEL_3 = 3;
        AudioCodes.LEVEL_2 = 2;
        AudioCodes.LEVEL_1 = 1;
    }

    @Override
    public final void loadConfig() {
        AudioCodes.EVENT_1003 = 1003;
        AudioCodes.FLAG_0 = 0;
        AudioCodes.FLAG_1 = 1;
    }

    @Override
    public final void setHandler(Handler handler) {
        // The manager gets the same handler, so passing null from DeviceConnector detaches both.
        super.setHandler(handler);
        device.uiHandler = handler;
    }

    @Override
    public final String getDeviceName() {
        return null;
    }

    @Override
    public final long getTimestamp() {
        return 0;
    }

    /**
     * Transport readiness is set by setFastStart from state.isSnSet, so before a serial is stored
     * the DeviceActions methods return early.
     */
    @Override
    public final boolean isLinked() {
        return device.transport.isReady();
    }

    @Override
    public final boolean isReady() {
        return ready;
    }

    @Override
    public final void setValue(int index, boolean active) {
    }

    @Override
    public final float readValue(int index) {
        return 0;
    }

    @Override
    public final int lookupCode(String channel) {
        return 0;
    }

    @Override
    public final void setActive(boolean active) {
    }

    @Override
    public final boolean isConnected() {
        return status.isReady();
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean isRunning() {
        return status.isBusy();
    }

    @Override
    public final String getVersion() {
        return null;
    }

    @Override
    public final String getSerial() {
        return recorder.sn;
    }

    @Override
    public final String getModel() {
        return null;
    }

    /**
     * For example setFastStart(1, sn) stores both values and sets transport readiness from
     * isSnSet. When recorder and handler are both present, it posts message 1004 carrying a
     * DataCollector built from recorder's level and threshold.
     */
    public final void setFastStart(int type, String sn) {
        DeviceManager dm = this.device;
        dm.state.setSn(sn);
        dm.state.setTypeCode(type);

        dm.getClass().getSimpleName();
        new StringBuilder("setFastStart  sn :").append(sn).append(",type=").append(type);

        dm.transport.setReady(dm.state.isSnSet());
        DeviceInfo info = recorder;

        DataCollector obj = (info == null) ? null : new DataCollector(
                EcgLeadType.ECG_1,
                info.level,
                info.threshold,
                BatteryMode.BAT,
                0,
                0,
                ConnectionType.A04);

        if (obj != null && handler != null) {
            handler.obtainMessage(1004, obj).sendToTarget();
        }
    }

    /**
     * start only resets the recorder state, while stop closes the shared manager.
     */
    @Override
    public final void start() {
        recorder.reset();
    }

    @Override
    public final void stop() {
        this.device.close();
    }
}

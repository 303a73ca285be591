/*
 * Describes a device connection kind, with its sampling and auto-connect defaults and its runtime
 * status flags. Each ConnectionType constant owns one SampleConfig built when the enum loads. A04
 * is type 0 with sampling off and auto-connect on, A05 is type 1 with both on, and USB is type 2
 * with both off. Because that instance's fields are public and mutable, a change made through one
 * constant is seen by every user of it.
 */
package com.dallatec.view;

public final class SampleConfig {
    public static final byte TYPE_A04 = 0;
    public static final byte TYPE_A05 = 1;
    public static final byte TYPE_USB = 2;
    static final boolean ENABLE_FIRST = true;
    static final boolean ENABLE_SECOND = false;
    static final boolean ENABLE_THIRD = true;
    static final boolean ENABLE_FOURTH = false;
    public boolean autoConnect;
    public boolean charging;
    public byte connectionType;
    public boolean paused;
    public boolean recording;
    public boolean sampleEnabled;
    public boolean uploading;

    /**
     * Only the three arguments vary; recording, paused, charging and uploading always start false.
     */
    SampleConfig(byte connectionType, boolean sampleEnabled, boolean autoConnect) {
        this.autoConnect = true;
        this.connectionType = -1;
        this.recording = false;
        this.paused = false;
        this.charging = false;
        this.uploading = false;
        this.connectionType = connectionType;
        this.sampleEnabled = sampleEnabled;
        this.autoConnect = autoConnect;
        this.recording = false;
        this.paused = false;
        this.charging = false;
        this.uploading = false;
    }
    
    public enum ConnectionType {
        A04(SampleConfig.TYPE_A04, SampleConfig.ENABLE_SECOND, SampleConfig.ENABLE_FIRST),
        A05(SampleConfig.TYPE_A05, SampleConfig.ENABLE_THIRD, SampleConfig.ENABLE_FIRST),
        USB(SampleConfig.TYPE_USB, SampleConfig.ENABLE_SECOND, SampleConfig.ENABLE_SECOND);
        
        final SampleConfig config;
        
        ConnectionType(byte connectionType, boolean sampleEnabled, boolean autoConnect) {
            this.config = new SampleConfig(connectionType, sampleEnabled, autoConnect);
        }
        
        private SampleConfig getConfig() {
            return this.config;
        }
    }
    
    /**
     * Maps the codes 0, 1 and 2 back to A04, A05 and USB; any other code gives null.
     */
    private static ConnectionType connectionTypeOf(int code) {
        ConnectionType ret;
        switch (code) {
            case TYPE_A04:
                ret = ConnectionType.A04;
                break;
            case TYPE_A05:
                ret = ConnectionType.A05;
                break;
            case TYPE_USB:
                ret = ConnectionType.USB;
                break;
            default:
                ret = null;
                break;
        }
        return ret;
    }

}

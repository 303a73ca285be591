package com.dallatec.device.link;

/**
 * Receives what a ControlCenter decodes from the device.
 */
public interface DeviceInput {

    /** ECG samples (packet ids 0 to 2, 8 and 15). */
    void onEcgSamples(short[] samples);

    /** Other data packets (ids 3 to 6 and 14). */
    void onData(int id, short[] data);

    /** The device reset (id 9). */
    void onReset();

    /** Status values (reply 25), or null for status code 4. */
    void onStatus(short[] status);

    /** Text reply to command 18. */
    void onText(String text);

    /** Info reply to command 19. */
    void onInfo(short[] info);

    /** Value reply to command 21. */
    void onResult(short value);

    /** Reply to command 29: true when the device accepted it. */
    void onFeatureResult(boolean ok);

    /** true when the electrodes are off. */
    void setDropped(boolean dropped);
}

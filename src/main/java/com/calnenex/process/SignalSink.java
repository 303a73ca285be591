/*
 * Entry point for single ECG samples and three-axis accelerometer samples.
 */
package com.calnenex.process;

public interface SignalSink {

    void onEcgSample(short data);

    void onAccSample(short x, short y, short z);

}

/*
 * Receives paced playback: one buffered ECG array or one acceleration triple per call.
 */
package com.calnenex.ecg.stream;

public interface SampleListener {

    void onEcgSamples(short[] samples);

    void onAccSample(short x, short y, short z);

}

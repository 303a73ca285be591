/*
 * Receives callbacks from RecordCodec.decodeRecord during EcgStreamReader.load and appends data to
 * the owner's buffers. Each ECG array becomes one entry of ecgBuffer, and each acceleration
 * reading becomes a new {x, y, z} array in accBuffer. Temperature, accel data and analysis
 * callbacks are ignored.
 */
package com.calnenex.ecg.stream;

import com.dralafen.DeviceListener;
import com.dallatec.reader.stream.AnalysisResult;

final class SampleCollector implements DeviceListener {
    final EcgStreamReader owner;

    SampleCollector(EcgStreamReader owner) {
        this.owner = owner;
    }

    @Override
    public final void onEcg(short[] samples) {
        this.owner.ecgBuffer.add(samples);
    }
    @Override
    public final void onTemperature(short val) {
    }
    @Override
    public final void onAccel(short x, short y, short z) {
        short[] sample = new short[]{x, y, z};
        this.owner.accBuffer.add(sample);
    }
    @Override
    public final void onAccelData(int batteryLevel, int workMode, int thirdValue, int fourthValue, int fifthValue) {
    }
    @Override
    public final void onAnalysis(AnalysisResult result) {
    }
}

/*
 * Runs each channel of a short[] frame through its own native SignalProcessor and queues the raw
 * frames oldest first. processBaseline returns null until 200 frames (DEFAULT_HALF_BUFFER * 2) are
 * queued. After that, each call pairs the current frame's filtered samples with the oldest raw
 * frame, which it removes from the queue.
 */
package com.calnenex.process;

import android.util.Log;

import java.util.ArrayList;

/**
 * Utility class provides waveform internal data ops
 */
public final class BaselineBuffer {


    ArrayList buffer = null;

    ArrayList<SignalProcessor> processors;
    int channelNum = 1; /* Default channelNum is 1*/

    private BaselineBuffer(int channelNum) {

        this.channelNum = channelNum;
        buffer = new ArrayList(200);
        processors = new ArrayList<>();
        for (int i = 0; i < channelNum; i++) {
            SignalProcessor processor = new SignalProcessor();
            processors.add(processor);
        }
    }

    private BaselineResult processBaseline(short[] data){

        // Queuing before polling lets this frame count toward the threshold, so the 200th call
        // releases frame 1.
        fillBuffer(data);
        int channel = data.length;
        short[] filterData = new short[channel];
        for (int i = 0; i < filterData.length; i++) {
            int rawEcg = data[i];
            // A frame longer than channelNum makes get throw IndexOutOfBoundsException.
            SignalProcessor processor = processors.get(i);
            if (processor != null) {
                int[] calBaselineData = new int[2];
                rawEcg = processor.deletBastline(processor.nativePointer, rawEcg, calBaselineData);
                // The narrowing cast wraps out-of-range results, so 40000 becomes -25536.
                filterData[i] = (short) rawEcg;
            }
        }
        short[] rawData = pollBuffer();

        BaselineResult baselineResult = null;
        if (rawData != null) {
            baselineResult = new BaselineResult();
            baselineResult.filteredData = filterData;
            baselineResult.rawData = rawData;
        }

        return baselineResult;
    }

    private short[] pollBuffer() {

        short[] rawData = null;
        if (buffer.size() >= EcgMonitorImpl.DEFAULT_HALF_BUFFER * 2) {
            rawData = (short[]) buffer.remove(0);
        }
        return rawData;
    }

    private void fillBuffer(short[] data) {

        buffer.add(data);
        // With channelNum 1 this logs from the second frame on, and the frame is queued either
        // way.
        if (buffer.size() > channelNum) {
            Log.e("SignalProcessorBaseline", " ---fillBuffer---  err:  ecgRawDataBuffer.size()>channelNum");
        }
    }
}

/*
 * Wraps one native SignalProcessor to filter single samples and to set its sample rate.
 */
package com.calnenex.process;

/**
 * Utility class provides baseline deleter ops.
 */
public final class BaselineFilter {


    private int sampleRate = 200;

    private int sampleCount = 0;

    private SignalProcessor processor;


    public BaselineFilter(){
        sampleCount = 0;
        processor = new SignalProcessor();
    }

    private int removeBaseline(int rawData, int[] rrAndWindow){
        return processor.deletBastline(processor.nativePointer, rawData, rrAndWindow);
    }

    /**
     * Nulls processor, so removeBaseline and setSampleRate throw NullPointerException after this.
     */
    private void release(){
        sampleCount = 0;
        processor.release();
        processor = null;
    }

    private void setSampleRate(int sampleRate){

        // The Java field only records the rate; the native object gets it through ecgHZ.
        this.sampleRate = sampleRate;
        processor.ecgHZ(processor.nativePointer, sampleRate);
    }
}

/*
 * Java side of a native object. The class loads a shared library once, each instance creates one
 * native object through createObject and keeps its pointer, and every native method takes that
 * pointer back. newIfReady hands out an instance only when the library loaded and the pointer is
 * nonzero. release frees the object and zeroes the pointer.
 */
package com.calnenex.process;

import android.util.Log;

public class SignalProcessor {

    /**
     * Set by the static block; it stays false if loading threw UnsatisfiedLinkError, which is
     * logged rather than rethrown.
     */
    private static  boolean libraryLoaded = false;
    static {
        try {
            // LIBRARY_NAME is a compile-time constant, so it is already usable here even though it
            // is declared below.
            System.loadLibrary(getLibraryName());
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            libraryLoaded = false;
            Log.e("JNI", "WARNING: Could not load lib" + getLibraryName() + ".so");
        }
    }

    public static final String LIBRARY_NAME = "mhealth365";
    private long instanceId = 0;
    private static long instanceCounter = 0;
    /**
     * Calling this directly when the library did not load throws UnsatisfiedLinkError from
     * createObject; newIfReady checks for this first.
     */
    SignalProcessor(){
        // Ids start at 1 and appear only in log lines.
        instanceCounter++;
        instanceId= instanceCounter;
        nativePointer=createObject();
        Log.e("SignalProcessor","createObject--- pointer："+nativePointer + ",id:"+instanceId);
    }
    static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    /**
     * A processor whose native object was made; null without the native library (not loaded, or
     * its object not made: pointer 0).
     */
    static SignalProcessor newIfReady() {
        if (!isLibraryLoaded()) {
            return null;
        }
        SignalProcessor processor = new SignalProcessor();
        return processor.isNativeReady() ? processor : null;
    }

    /**
     * Any nonzero pointer counts as ready; zero marks a released or never-created object.
     */
    private boolean isNativeReady() {
        return nativePointer != 0;
    }

    private long getNativePointer() {
        return nativePointer;
    }

    private static String getLibraryName() {
        return LIBRARY_NAME;
    }

    final public void release() {
        // The zero check makes a second release call do nothing, so the native object is deleted
        // at most once.
        if (nativePointer != 0) {
            Log.e("SignalProcessor","recycle--- pointer："+nativePointer + ",id:"+instanceId);
            deleteObject(nativePointer);
            Log.e("SignalProcessor","deleteObject--- pointer："+nativePointer + ",id:"+instanceId);
            nativePointer = 0;
        }
    }

    // Member variables
    long nativePointer = 0;

    public final static String VERSION = "4.2.4";

    /**
     * Starting values for the two atfth parameters that EcgMonitorImpl records.
     */
    public final static int DEFAULT_ATFTH_W = 6;

    public final static int DEFAULT_ATFTH_X = 5;

    public native long createObject();

    public native void deleteObject(long nativePointer);

    public native boolean ecgHZ(long nativePointer, int hz);

    public native void atfth(long nativePointer, int w, int x);

    public native boolean accHZ(long nativePointer, int hz, int Ath, int Ath2, int Ath3);

    public native int deletBastline(long nativePointer, int raw, int[] ecg);

    public native boolean ecgProcessing(long nativePointer, int rawData, int[] ecgInfo, int[] smoothedSigInfo);

    public native boolean accProcessing(long nativePointer, int x, int y, int z, double[] steps);

    public native int atrialFibrillation(long nativePointer, int rPeakValue, int rPeakPosition, int windowsCount);

    public native int motionhr(long nativePointer, int rr, int channel, int motionhr_h);

    public native int newhr(long nativePointer, int rr, int channel);

    public native int version(long nativePointer);

}

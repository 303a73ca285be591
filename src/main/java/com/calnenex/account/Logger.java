/*
 * Thin wrappers over System.out and android.util.Log that print nothing unless the SDK debug flag
 * is on.
 */
package com.calnenex.account;

import android.util.Log;

import com.calnenex.osdk.EcgSdkManager;

public final class Logger {
    /**
     * Copied when the class initializes, so later changes to EcgSdkManager.enabled do not switch
     * logging on or off.
     */
    private static final boolean debugEnabled = EcgSdkManager.enabled;

    private static void init() {
    }

    private static void printDebug(String msg) {
        if (!debugEnabled)
            return;
        System.out.println(msg);
    }

    private static void logError(String TAG, String msg) {
        if (!debugEnabled)
            return;
        Log.e(TAG, msg);
    }

    public static void logErrorWithStack(String TAG, String msg, Throwable throwable) {
        if (!debugEnabled)
            return;
        Log.e(TAG, msg, throwable);
    }

    private static void logException(String TAG, Throwable e) {
        logErrorWithStack(TAG, "msg", e);
    }

    private static void release() {
    }
}

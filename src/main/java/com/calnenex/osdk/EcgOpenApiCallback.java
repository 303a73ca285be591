/*
 * Declares the listener interfaces through which EcgOpenApiHelper reports to the app, plus a few
 * integer constants. The app supplies an implementation per operation: login, register, query,
 * reply and send callbacks go straight to the matching helper method. The record and connection
 * callbacks are stored on the shared core and kept until they are replaced.
 */
package com.calnenex.osdk;

import android.bluetooth.BluetoothDevice;

import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.beans.SendErr;

public final class EcgOpenApiCallback {
    /**
     * Passed to EcgOpenApiHelper.createBluetoothDiscovery, which keeps it on the core next to the
     * scanner it builds.
     */
    public interface BluetoothCallback {
        void foundNewDevice(BluetoothDevice device, int rssi);
        void start();
        void finished();
    }

    /**
     * When a saved login is replayed during initOsdk, the core's login is called with a null
     * LoginCallback.
     */
    public interface LoginCallback {
        void loginOk();
        void loginFailed(LoginErr err);
    }

    /**
     * Registered with setConnectCallback and held on the core until a later call replaces it.
     */
    public interface OsdkCallback {
        void deviceReady(int connectType);
        void deviceNotReady(CollectErr err);
        void devicePlugIn();
        void devicePlugOut();
        void deviceSocketConnect();
        void deviceSocketLost();
    }

    public interface QueryCallback {
        void queryOk(Report report);
        void queryFailed(QueryErr err);
    }

    /**
     * Must be set before startRecord; otherwise startRecord only logs an error and reports
     * nothing.
     */
    public interface RecordCallback {
        void heartRate(int value);
        void battery(int value);
        void leadOff(boolean off);
        void RR(int value);
        void ecg(int[] values);
        void recordStart(String recordId);
        void recordStatistics(String recordId, int average, int[] histogram, int[] distribution, int total);
        void recordEnd(String recordId);
        void addAccelerate(short x, short y, short z);
        void addAccelerateVector(float vector);
        /**
         * Receives each early rejection from startRecord, such as a recording already running or
         * the device not being ready.
         */
        void startFailed(CollectErr err);
        void recordTime(int time);
    }

    /**
     * registerUser does not require a login, unlike the query, reply and send calls.
     */
    public interface RegisterCallback {
        void registerOk();
        void registerFailed(RegisterErr err);
    }

    public interface ReplyCallback {
        void replyOk(Report report);
        void replyFailed(ReplyErr err);
    }
    public interface SendCallback {
        void sendOk(Report report);
        void sendFailed(SendErr err);
    }

    /**
     * Fields declared in an interface are implicitly public, static and final.
     */
    public interface EcgConstant {
        int ECG_HEART = 3;
        int ECG_BATTERY = 4;
        int ECG_RR = 8;
    }

}

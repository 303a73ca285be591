/*
 * Configuration contract for an ECG and accelerometer analyser that takes samples through
 * SignalSink and reports results to a SignalListener.
 */
package com.calnenex.process;

public interface EcgMonitor extends SignalSink {

    int DEFAULT_ECG_HZ = 200;

    int DEFAULT_ACC_HZ = 0;

    int DEFAULT_THRESHOLD_B = 60;

    int DEFAULT_THRESHOLD_A = 175;

    int DEFAULT_THRESHOLD_C = 60;

    void setEcgHz(int hz);

    void setAccHz(int hz);

    void setAccThresholds(int ath, int ath2, int ath3);

    void setListener(SignalListener listener);

    void release();

    int getVersion();

    void setUserType(int userType);
}

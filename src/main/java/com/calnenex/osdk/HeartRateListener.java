/*
 * Forwards each heart-rate value it receives to the owner's recordCallback, and drops the value
 * when no callback is set.
 */
package com.calnenex.osdk;

import com.c.c.buffer.Listeners;

/**
 * 心率值监听。
 * @hide
 */
final class HeartRateListener implements Listeners.ValueListener {
    final EcgSdkManager owner;

    HeartRateListener(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void onValue(int value) {
        if (owner.recordCallback != null) {
            owner.recordCallback.heartRate(value);
        }
    }
}

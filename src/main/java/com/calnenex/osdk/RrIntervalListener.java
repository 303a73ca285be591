/*
 * Passes each RR interval, which arrives through onIndex, to the owner's recordCallback when one
 * is set; the start event is ignored.
 */
package com.calnenex.osdk;

import com.c.c.buffer.Listeners;

/**
 * RR间期监听。
 * @hide
 */
final class RrIntervalListener implements Listeners.StateListener {
    final EcgSdkManager owner;

    RrIntervalListener(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void onStarted() {}

    @Override
    public final void onIndex(int value) {
        if (owner.recordCallback != null) {
            owner.recordCallback.RR(value);
        }
    }
}

/*
 * Forwards accelerometer readings from the buffer listener to owner's current recordCallback and
 * drops them while none is set.
 */
package com.calnenex.osdk;

import com.c.c.buffer.Listeners;

/**
 * 加速度监听: the acceleration vector and its three axes.
 * @hide
 */
final class SampleHandler implements Listeners.FloatListener {
    final EcgSdkManager owner;

    SampleHandler(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void onFloat(float vector) {
        if (owner.recordCallback != null) {
            owner.recordCallback.addAccelerateVector(vector);
        }
    }

    @Override
    public final void onShorts(short x, short y, short z) {
        // The three axes pass through as raw shorts, with no scaling.
        if (owner.recordCallback != null) {
            owner.recordCallback.addAccelerate(x, y, z);
        }
    }
}

/*
 * Implements DataListener with methods that all do nothing, so a session given this as its signal
 * can deliver frequencies, samples and completion without any receiver acting on them.
 */
package com.velraria.monitor;

import com.c.c.buffer.Listeners.DataListener;

final class EmptyListener implements DataListener {
    final DeviceConnector owner;

    EmptyListener(DeviceConnector owner) {
        this.owner = owner;
    }

    @Override
    public final void setFrequency(int i) {
    }

    @Override
    public final void onFlag(boolean b) {

    }

    @Override
    public final void onShort(short s) {

    }

    @Override
    public final void onShorts(short s, short s1, short s2) {

    }

    @Override
    public final void onShortArray(short[] shorts) {

    }

    @Override
    public final void onComplete() {
    }
}

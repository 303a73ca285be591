/*
 * Feeds DeviceManager events into its FastStartSession: the serial and ready flag go to its
 * fields, and status codes and sample arrays go to its signal.
 */
package com.velraria.monitor;

import com.dalravik.device.DeviceListener;

final class SessionCallback implements DeviceListener {
    final FastStartSession owner;

    SessionCallback(FastStartSession owner) {
        this.owner = owner;
    }

    @Override
    public final void onCode(int status) {
        // signal is null after DeviceConnector detaches the session, and events are dropped then.
        if (this.owner.signal != null) {
            this.owner.signal.setFrequency(status);
        }
    }

    @Override
    public final void onSn(String code) {
        this.owner.serialNumber = code;
    }

    @Override
    public final void onFlag(boolean ready) {
        this.owner.ready = ready;
    }

    @Override
    public final void onSamples(short[] source) {
        if (this.owner.signal != null) {
            this.owner.signal.onShortArray(source);
        }
    }
}

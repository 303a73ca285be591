package com.calnenex.osdk;

import com.c.c.buffer.Listeners;

/**
 * 电量监听: the status value the recorder reports with each status packet.
 * @hide
 */
final class PacketHandler implements Listeners.IntListener {
    final EcgSdkManager owner;

    PacketHandler(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void setFrequency(int value) {
        if (owner.recordCallback != null) {
            owner.recordCallback.battery(value);
        }
    }
}

package com.calnenex.osdk;

import com.c.c.buffer.Listeners;

/**
 * 心电数据监听: ECG packets (scaled, to the record callback and the browser, each package, one time
 * point of its leads, counted by the record timer) and the lead-off flag.
 * @hide
 */
final class FileDataHandler implements Listeners.ShortArrayListener {
    final EcgSdkManager owner;

    FileDataHandler(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void onShortArray(short[] data) {
        int[] samples = owner.scaleSamples(data);
        if (owner.recordCallback != null) {
            owner.recordCallback.ecg(samples);
        }
        if (owner.ecgBrowser != null) {
            owner.ecgBrowser.ecgPackage(samples);
        }
        owner.onTimerTick();
    }

    @Override
    public final void onFlag(boolean leadOff) {
        if (owner.recordCallback != null) {
            owner.recordCallback.leadOff(leadOff);
        }
    }
}

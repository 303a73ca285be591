/*
 * Gives the DisplayReader.AllListeners interface an implementation whose seventeen methods all
 * have empty bodies. Every event it receives has no effect on the owning EcgSdkManager, whether a
 * single sample, a batch of shorts, a rate change or a lifecycle call such as onStarted or
 * onFinish. An instance can therefore be handed wherever that listener type is required.
 */
package com.calnenex.osdk;

import com.c.c.buffer.DisplayReader;

/**
 * 空的心电监听器。
 *
 * @hide
 */
final class EmptyEcgListener implements DisplayReader.AllListeners {
    final EcgSdkManager owner;

    EmptyEcgListener(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void onStarted() {}

    @Override
    public final void onFloat(float value) {}

    @Override
    public final void setFrequency(int sampleRate) {}

    @Override
    public final void onShort(short value) {}

    @Override
    public final void onShorts(short p2, short p3, short p4) {}

    @Override
    public final void onFlag(boolean stopped) {}

    @Override
    public final void onShortArray(short[] data) {}

    @Override
    public final void onDone() {}

    @Override
    public final void onIndex(int value) {}

    @Override
    public final void onFinish() {}

    @Override
    public final void onValue(int value) {}

    @Override
    public final void onStop() {}

    @Override
    public final void onOpen() {}

    @Override
    public final void onResume() {}

    @Override
    public final void onComplete() {}

    @Override
    public final void onUpdate() {}

    @Override
    public final void onReady() {}
}

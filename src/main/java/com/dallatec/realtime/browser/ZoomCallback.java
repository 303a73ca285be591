/*
 * Connects the auto-scroller to the ECG view. Each scroll distance pans the waveform, and getSpeed
 * reports the scale's width, which grows with paper speed. Start, stop and tick do nothing.
 */
package com.dallatec.realtime.browser;

import com.dallatec.view.widget.AutoScroller;

final class ZoomCallback implements AutoScroller.Listener {
    final EcgView2 ecgView;

    ZoomCallback(EcgView2 view) {
        this.ecgView = view;
    }

    @Override
    public final void onTick() {
    }

    @Override
    public final void onScroll(float distance) {
        this.ecgView.scrollWaveform(distance);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final float getSpeed() {
        return ecgView.scale.getWidth();
    }
}

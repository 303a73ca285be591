package com.dallatec.realtime.browser;

import com.dallatec.view.widget.AutoScroller;

final class ScrollTarget implements AutoScroller.Listener {

    final EcgBrowserView2 controller;

    private float remainder;

    ScrollTarget(EcgBrowserView2 view) {
        this.controller = view;
    }

    @Override
    public final void onTick() {
    }

    @Override
    public final void onScroll(float delta) {
        // The fractional part of the sum is carried over to the next call, so slow scrolls still add up.
        float total = controller.pendingDx + remainder + delta;
        controller.pendingDx = (int) total;
        remainder = total - (int) total;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final float getSpeed() {
        // Scroll speed comes from the viewport's visible range.
        EcgPlayback data = controller.playback;
        WaveformScale range = data.viewport;
        return range.getSpeed();
    }
}

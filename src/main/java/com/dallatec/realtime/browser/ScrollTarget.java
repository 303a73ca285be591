package com.dallatec.realtime.browser;

import com.dallatec.view.widget.AutoScroller;

final class ScrollTarget implements AutoScroller.Listener {

    final EcgBrowserView2 controller;

    ScrollTarget(EcgBrowserView2 view) {
        this.controller = view;
    }

    @Override
    public final void onTick() {
    }

    @Override
    public final void onScroll(float delta) {
        // The sum is truncated to int on each call, so with pendingDx 3 and delta 0.7 it stays 3.
        controller.pendingDx = (int) (controller.pendingDx + delta);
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

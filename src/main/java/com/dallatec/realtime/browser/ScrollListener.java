/*
 * Turns zoom gestures into changes of the browser's waveform scale: horizontal zooms change
 * playback speed and vertical ones change gain. Each sets ignoreTouch, recomputes units with
 * updateUnits, then tells the view to redraw, through the reposition and refresh flags for speed
 * or resetOffsetY for gain.
 */
package com.dallatec.realtime.browser;

import com.dallatec.view.widget.GestureCallback;

final class ScrollListener implements GestureCallback {

    final EcgBrowserView2 controller;

    ScrollListener(EcgBrowserView2 controller) {
        this.controller = controller;
    }

    @Override
    public final void zoomOutHorizontal() {
        controller.ignoreTouch = true;
        EcgPlayback data = controller.playback;
        data.viewport.decreaseSpeed();
        data.updateUnits();
        // Speed changes only flag a reposition and refresh; gain changes hand over to resetOffsetY
        // instead.
        controller.needsReposition = true;
        controller.needsRefresh = true;
    }

    @Override
    public final void zoomOutVertical() {
        controller.ignoreTouch = true;
        EcgPlayback data = controller.playback;
        data.viewport.decreaseGain();
        data.updateUnits();
        controller.resetOffsetY();
    }

    @Override
    public final void zoomInHorizontal() {
        controller.ignoreTouch = true;
        EcgPlayback data = controller.playback;
        data.viewport.increaseSpeed();
        data.updateUnits();
        controller.needsReposition = true;
        controller.needsRefresh = true;
    }

    @Override
    public final void zoomInVertical() {
        controller.ignoreTouch = true;
        EcgPlayback data = controller.playback;
        data.viewport.increaseGain();
        data.updateUnits();
        controller.resetOffsetY();
    }

    @Override
    public final void zoomOut() {
        // ignoreTouch is set here and again by each callee; zoomIn below relies on the callees
        // alone.
        controller.ignoreTouch = true;
        // A zoom out lowers speed, then gain, in one call.
        zoomOutHorizontal();
        zoomOutVertical();
    }

    @Override
    public final void zoomIn() {
        // A zoom in likewise raises speed, then gain.
        zoomInHorizontal();
        zoomInVertical();
    }
}

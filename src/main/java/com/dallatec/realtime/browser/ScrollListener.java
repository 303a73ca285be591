package com.dallatec.realtime.browser;

import com.dallatec.view.widget.GestureCallback;

/**
 * Maps each gesture phase onto the controller's viewport. Every handler sets ignoreTouch, changes
 * the viewport state, then recomputes units from it.
 */
final class ScrollListener implements GestureCallback {

    final EcgBrowserView2 controller;

    ScrollListener(EcgBrowserView2 controller) {
        this.controller = controller;
    }

    @Override
    public final void onDragStart() {
        controller.ignoreTouch = true;
        EcgPlayback data = controller.recordData;
        data.viewport.beginDrag();
        data.updateUnits();
        // Start phases only flag a reposition and refresh; end phases hand over to finishScroll
        // instead.
        controller.needsReposition = true;
        controller.needsRefresh = true;
    }

    @Override
    public final void onDragEnd() {
        controller.ignoreTouch = true;
        EcgPlayback data = controller.recordData;
        data.viewport.endDrag();
        data.updateUnits();
        controller.finishScroll();
    }

    @Override
    public final void onFlingStart() {
        controller.ignoreTouch = true;
        EcgPlayback data = controller.recordData;
        data.viewport.beginFling();
        data.updateUnits();
        controller.needsReposition = true;
        controller.needsRefresh = true;
    }

    @Override
    public final void onFlingEnd() {
        controller.ignoreTouch = true;
        EcgPlayback data = controller.recordData;
        data.viewport.endFling();
        data.updateUnits();
        controller.finishScroll();
    }

    @Override
    public final void onInstantStart() {
        controller.ignoreTouch = true;
        // An instant gesture runs a whole drag, start then end, in one call.
        onDragStart();
        onDragEnd();
    }

    @Override
    public final void onInstantEnd() {
        // An instant end likewise runs a whole fling, start then end.
        onFlingStart();
        onFlingEnd();
    }
}

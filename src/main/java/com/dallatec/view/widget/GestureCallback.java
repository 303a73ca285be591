package com.dallatec.view.widget;

/**
 * What PinchSwipeDetector recognises: a horizontal, vertical or diagonal pinch, or a tap in the
 * left (zoom out) or middle (zoom in) third of its bounds.
 */
public interface GestureCallback {
    void zoomIn();

    void zoomOut();

    void zoomInHorizontal();

    void zoomOutHorizontal();

    void zoomInVertical();

    void zoomOutVertical();
}

/*
 * Routes touches on the ECG view in priority order. The shared focus box sees every touch and
 * claims it while showing. Otherwise a touch is consumed only in touch mode 0, inside the wave
 * area and while not locked. It goes to the measure overlay when measuring. If not measuring, it
 * goes to the pinch-swipe detector, and then to the gesture detector if the pinch-swipe detector
 * returns false.
 */
package com.dallatec.realtime.browser;

import android.view.MotionEvent;
import android.view.View;

import com.dallatec.view.FocusBox;

final class TouchHandler implements View.OnTouchListener {
    final EcgView2 ecgView;

    TouchHandler(EcgView2 view) {
        ecgView = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        FocusBox focusBox = FocusBox.getInstance();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // handleTouch runs before showing is read, so the focus box sees each touch even when the
        // view ends up handling it.
        focusBox.handleTouch(x, y);
        boolean handled;
        if (focusBox.showing) {
            handled = true;
        } else if (this.ecgView.touchMode != 0) {
            handled = false;
        } else if (!this.ecgView.waveRect.contains(x, y)) {
            handled = false;
        } else if (this.ecgView.locked) {
            handled = false;
        } else {
            if (!this.ecgView.measuring) {
                if (!this.ecgView.pinchSwipeDetector.handleTouch(event)) {
                    this.ecgView.gestureDetector.onTouchEvent(event);
                }
            } else
                this.ecgView.measureOverlay.onTouch(event);
            handled = true;
        }

        return handled;
    }
}

/*
 * Listens for double-tap callbacks on the ECG view and stores the time of each double-tap event in
 * the view's lastTapTime field. All three callbacks return false, so none of them consumes its
 * event.
 */
package com.dallatec.realtime.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapHandler implements GestureDetector.OnDoubleTapListener {
    final EcgView2 ecgView;

    DoubleTapHandler(EcgView2 view) {
        this.ecgView = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        if (ecgView.lastTapTime == 0L)
            ecgView.lastTapTime = System.currentTimeMillis();

        long now = System.currentTimeMillis();
        long elapsed = now - ecgView.lastTapTime;
        // Both branches store now, so after each event lastTapTime holds that event's time
        // whatever frozen and tapInterval are.
        if (elapsed > ecgView.tapInterval && !ecgView.frozen) {
            ecgView.lastTapTime = now;
        } else
            ecgView.lastTapTime = now;

        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }
}

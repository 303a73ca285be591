/*
 * Double-tap listener for the wave chart that only records timing: each double-tap event stores
 * the current time in the chart's lastTapTime, and every callback returns false, so the gesture
 * detector never treats a tap as consumed.
 */
package com.dallatec.realtime.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ChartDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final EcgWaveView chart;

    ChartDoubleTapListener(EcgWaveView view)
    {
        chart = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionevent)
    {
        // The first event seeds the timestamp, so its elapsed time comes out as zero.
        if(chart.lastTapTime == 0L)
            chart.lastTapTime = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        long elapsed = now - chart.lastTapTime;
        chart.lastTapTime = now;
        if(elapsed > chart.doubleTapInterval && !chart.playing)
            chart.lastTapTime = now;
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        return false;
    }
}

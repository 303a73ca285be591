/*
 * Routes each touch on the wave chart in a fixed order. The focus box sees it first and keeps it
 * while showing. Touches are then declined when touchState is nonzero, when the point lies outside
 * contentRect, or when a rolling update holds locked. Otherwise measuring mode sends the touch to
 * the overlay renderer, and normal mode tries ecgHelper before the gesture detector.
 */
package com.dallatec.realtime.browser;

import android.view.MotionEvent;
import android.view.View;
import com.dallatec.view.FocusBox;

final class ChartTouchListener implements View.OnTouchListener {
    final EcgWaveView chart;

    ChartTouchListener(EcgWaveView view)
    {
        chart = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = true;
        FocusBox focusbox = FocusBox.getInstance();
        int x = (int)motionevent.getX();
        int y = (int)motionevent.getY();
        focusbox.handleTouch(x, y);
        // While the focus box is shown it consumes the touch
        if(focusbox.showing)
            return flag;
        if(chart.touchState != 0)
            return false;
        if(!chart.contentRect.contains(x, y))
        {
            return false;
        } else
        {
            if(chart.locked)
                return false;
            if(!chart.measuring)
            {
                if(!chart.ecgHelper.handleTouch(motionevent))
                    chart.gestureDetector.onTouchEvent(motionevent);
            } else
            {
                chart.overlayRenderer.onTouch(motionevent);
            }
            return flag;
        }
    }
}

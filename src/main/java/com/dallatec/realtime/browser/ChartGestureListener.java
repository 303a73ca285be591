/*
 * Turns flings and drags on the wave chart into motion. A fling hands its horizontal velocity to
 * the chart's scroller. A drag moves the rows vertically by changing offsetY under dataLock, then
 * under playLock rolls the trace through scrollByPixels while playback runs and no rolling update
 * holds locked. Only onScroll consumes the event.
 */
package com.dallatec.realtime.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ChartGestureListener implements GestureDetector.OnGestureListener {
    final EcgWaveView chart;

    ChartGestureListener(EcgWaveView view)
    {
        chart = view;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY)
    {
        // The velocity is passed on unchanged as the scroll amount, and false is returned to the
        // detector.
        chart.scroller.onScrollDelta(velocityX);
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
    {
        // The vertical offset is guarded by dataLock and horizontal rolling by playLock. The
        // two locks are taken one after the other and never nested.
        synchronized(chart.dataLock)
        {
            int rowCount = chart.channelCount;
            int rowHeight = chart.channelSpacing;
            // GestureDetector reports distanceY as previous minus current position, so subtracting
            // it follows the finger. With rowHeight 100, 3 rows, offsetY 0, top 50 and distanceY
            // 20, lastRowBottom is 200 - 20 + 100 + 50 = 330, which is not above top, so offsetY
            // becomes -20.
            int firstRowBottom = (int)((float)chart.offsetY - distanceY + (float)rowHeight + (float)chart.contentRect.top);
            int lastRowBottom = (int)((float)((rowCount - 1) * rowHeight) + (float)chart.offsetY - distanceY + (float)rowHeight + (float)chart.contentRect.top);
            // Only scroll vertically while the rows stay inside the content area
            if(distanceY < 0.0F ? firstRowBottom <= chart.contentRect.bottom : !(distanceY > 0.0F) || lastRowBottom >= chart.contentRect.top)
            {
                chart.offsetY = (int)((float)chart.offsetY - distanceY);
            }
        }
        synchronized(chart.playLock)
        {
            if(chart.playing && !chart.locked)
                chart.scrollByPixels(distanceX);
        }
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        return false;
    }
}

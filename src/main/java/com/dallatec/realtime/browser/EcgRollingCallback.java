package com.dallatec.realtime.browser;

import com.dallatec.view.widget.GestureCallback;

final class EcgRollingCallback implements GestureCallback {
    final EcgWaveView chart;

    EcgRollingCallback(EcgWaveView view)
    {
        chart = view;
    }

    @Override
    public final void zoomOutVertical()
    {
        // A gain step updates the scale, stops scrolling and then redraws.
        chart.scale.decreaseGain();
        chart.scroller.reset();
        chart.postInvalidate();
    }

    @Override
    public final void zoomInVertical()
    {
        chart.scale.increaseGain();
        chart.scroller.reset();
        chart.postInvalidate();
    }

    @Override
    public final void zoomOut()
    {
        // A whole zoom is a speed step immediately followed by the matching gain step.
        zoomOutHorizontal();
        zoomOutVertical();
    }

    @Override
    public final void zoomIn()
    {
        zoomInHorizontal();
        zoomInVertical();
    }

    @Override
    public final void zoomOutHorizontal()
    {
        // A speed step that arrives during a rolling update is ignored, and the scale is left
        // unchanged.
        if(chart.locked)
            return;
        chart.scale.decreaseSpeed();
        chart.postInvalidate();
        if(chart.playing)
        {
            if(chart.playbackSession != null && !chart.locked)
            {
                // locked is set only for the synchronous rolling update. While it runs,
                // touches and further starts are ignored.
                chart.locked = true;
                chart.playbackSession.initialize();
                chart.updateOffset();
                chart.locked = false;
            }
        } else
        {
            // When not playing back, the sweep stays locked while it restarts. The flag is cleared
            // before the lock is released.
            synchronized(chart.timeAxis)
            {
                chart.locked = true;
                chart.timeAxis.rewind();
                chart.locked = false;
            }
        }
    }

    @Override
    public final void zoomInHorizontal()
    {
        if(chart.locked)
            return;
        chart.scale.increaseSpeed();
        chart.postInvalidate();
        if(chart.playing)
        {
            if(chart.playbackSession != null)
            {
                chart.locked = true;
                chart.playbackSession.initialize();
                chart.updateOffset();
                chart.locked = false;
            }
        } else
        {
            synchronized(chart.timeAxis)
            {
                chart.locked = true;
                chart.timeAxis.rewind();
                chart.locked = false;
            }
        }
    }
}

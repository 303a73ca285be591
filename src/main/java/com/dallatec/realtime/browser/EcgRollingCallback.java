package com.dallatec.realtime.browser;

import com.dallatec.view.widget.GestureCallback;

final class EcgRollingCallback implements GestureCallback {
    final EcgWaveView chart;

    EcgRollingCallback(EcgWaveView view)
    {
        chart = view;
    }

    @Override
    public final void onEndLeft()
    {
        // Ending updates scrollState, stops scrolling and then redraws.
        chart.scrollState.endLeft();
        chart.stopScrolling();
        chart.invalidateChart();
    }

    @Override
    public final void onEndRight()
    {
        chart.scrollState.endRight();
        chart.stopScrolling();
        chart.invalidateChart();
    }

    @Override
    public final void onLeft()
    {
        // A discrete move is a start immediately followed by the matching end.
        onStartLeft();
        onEndLeft();
    }

    @Override
    public final void onRight()
    {
        onStartRight();
        onEndRight();
    }

    @Override
    public final void onStartLeft()
    {
        // A start that arrives during a rolling update is ignored, and scrollState is left
        // unchanged.
        if(chart.rollingInProgress)
            return;
        chart.scrollState.startLeft();
        chart.invalidateChart();
        if(chart.frozen)
        {
            if(chart.rollingTask != null && !chart.rollingInProgress)
            {
                // rollingInProgress is set only for the synchronous rolling update. While it runs,
                // touches and further starts are ignored.
                chart.rollingInProgress = true;
                chart.rollingTask.start();
                chart.updateRolling();
                chart.rollingInProgress = false;
            }
        } else
        {
            // When not frozen, the renderer stays locked while it refreshes. The flag is cleared
            // before the lock is released.
            synchronized(chart.waveRenderer)
            {
                chart.rollingInProgress = true;
                chart.waveRenderer.refresh();
                chart.rollingInProgress = false;
            }
        }
    }

    @Override
    public final void onStartRight()
    {
        if(chart.rollingInProgress)
            return;
        chart.scrollState.startRight();
        chart.invalidateChart();
        if(chart.frozen)
        {
            if(chart.rollingTask != null)
            {
                chart.rollingInProgress = true;
                chart.rollingTask.start();
                chart.updateRolling();
                chart.rollingInProgress = false;
            }
        } else
        {
            synchronized(chart.waveRenderer)
            {
                chart.rollingInProgress = true;
                chart.waveRenderer.refresh();
                chart.rollingInProgress = false;
            }
        }
    }
}

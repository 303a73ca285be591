/*
 * Drives the chart's automatic scrolling: the scroller asks it for a speed and reports each step's
 * pixel distance, which goes to scrollByPixels. Start, stop and tick need no action.
 */
package com.dallatec.realtime.browser;

import com.dallatec.view.widget.AutoScroller;

final class ChartZoomCallback implements AutoScroller.Listener {
    final EcgWaveView chart;

    ChartZoomCallback(EcgWaveView view)
    {
        chart = view;
    }

    @Override
    public final float getSpeed()
    {
        // Speed follows the current paper speed (xScale times speed) on every query.
        return chart.scale.getWidth();
    }

    @Override
    public final void onScroll(float f)
    {
        chart.scrollByPixels(f);
    }

    @Override
    public final void onStart()
    {
    }

    @Override
    public final void onStop()
    {
    }

    @Override
    public final void onTick()
    {
    }
}

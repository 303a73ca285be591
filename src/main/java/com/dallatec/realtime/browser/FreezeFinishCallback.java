package com.dallatec.realtime.browser;

import android.util.Log;

final class FreezeFinishCallback implements RefreshCallback {
    final EcgWaveView chart;

    FreezeFinishCallback(EcgWaveView view)
    {
        chart = view;
    }

    @Override
    public final void refresh()
    {
        // The rolling flag is cleared under playLock, the same lock onScroll holds while
        // reading it.
        synchronized(chart.playLock)
        {
            chart.locked = false;
            Log.e("ecgbrowser", "FreezeRollingFinishCallBack finish");
        }
    }
}

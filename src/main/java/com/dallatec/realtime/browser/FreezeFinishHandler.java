package com.dallatec.realtime.browser;

import android.util.Log;

final class FreezeFinishHandler implements RefreshCallback {
    final EcgView2 ecgView;

    FreezeFinishHandler(EcgView2 view) {
        this.ecgView = view;
    }

    @Override
    public final void refresh() {
        // Cleared under freezeLock, the same lock onScroll holds while reading `locked`.
        synchronized (ecgView.freezeLock) {
            ecgView.locked = false;
            Log.e("ecgbrowser", "FreezeRollingFinishCallBack finish");
        }
    }
}

// Stand-in for the Tencent XG push SDK's service (com.tencent.android.tpush.service.XGPushService):
// a push service that can't be had here. It starts and runs without a connection.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Routes each message by its what code to one method of the owning EcgSdkManager, passing arg1,
 * arg2 or obj along; codes other than 1001 to 1004 fall through and are ignored.
 */
package com.calnenex.osdk;

import android.os.Handler;
import android.os.Message;

import com.dallatec.view.DataCollector;

/**
 * 事件处理器。
 * @hide
 */
final class EventHandler extends Handler {
    final EcgSdkManager owner;

    EventHandler(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001: owner.onSocketEvent(msg.arg1); break;
            case 1002: owner.onDevicePlugChange(msg.arg1); break;
            case 1003: owner.onDeviceReadyState(msg.arg1, msg.arg2); break;
            // obj must be a DataCollector for this code, or the cast throws.
            case 1004: owner.applyConfig((DataCollector)msg.obj); break;
        }
    }
}

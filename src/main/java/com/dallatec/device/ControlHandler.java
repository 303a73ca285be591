/*
 * Applies link events posted to the controller's handler on the handler's thread: it forwards
 * open, close and error to the ConnectionCallback and keeps the controller's timing and
 * pending-command fields in step with the link.
 */
package com.dallatec.device;

import android.os.Handler;
import android.os.Message;

final class ControlHandler extends Handler {

    final ControlCenter controller;

    ControlHandler(ControlCenter controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages 2 and 3 change nothing; any unlisted code is ignored.
        switch (msg.what) {
            case 2:
                if (controller.callback != null) {
                }
                break;
            case 3:
                if (controller.callback != null) {
                }
                break;
            case 4: {
                // opened
                if (controller.callback != null) {
                    controller.callback.onOpened();
                }
                // Starts the clock that getElapsedTime reads.
                controller.startTime = System.currentTimeMillis();
                break;
            }
            case 5: {
                // closed
                if (controller.callback != null) {
                    controller.callback.onClosed();
                }
                // Close and error clear the same fields as reset(), but leave the counters and
                // skip onReset.
                controller.pendingType = -1;
                controller.pendingParam = -1;
                controller.lastSentTime = 0L;
                controller.lastReceiveTime = 0L;
                controller.startTime = 0L;
                break;
            }
            case 6: {
                // error
                if (controller.callback != null) {
                    controller.callback.onError();
                }
                controller.pendingType = -1;
                controller.pendingParam = -1;
                controller.lastSentTime = 0L;
                controller.lastReceiveTime = 0L;
                controller.startTime = 0L;
                break;
            }
            default:
                break;
        }
    }
}

/*
 * Turns session events posted to DeviceConnector's handler into state changes. Connection codes 3
 * and 4, plug codes 2 and 3 and init code 0 call finish(false); plug code 1 calls begin and init
 * code 1 calls finish(true). Since finish runs once, the first terminal event decides which
 * callback fires; other codes only reach describeEvent.
 */
package com.velraria.monitor;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final DeviceConnector owner;

    MessageHandler(DeviceConnector owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        DeviceConnector.describeEvent(msg.what, msg.arg1);
        switch (msg.what) {
            case 1001: // connection events
                switch (msg.arg1) {
                    case 4:
                        this.owner.finish(false);
                        break;

                    case 3:
                        this.owner.finish(false);
                        break;
                }
                break;

            case 1002: // plug events
                switch (msg.arg1) {
                    case 1:
                        this.owner.begin();
                        break;

                    case 2:
                        this.owner.finish(false);
                        break;

                    case 3:
                        this.owner.finish(false);
                        break;
                }
                break;

            case 1003: // init events
                switch (msg.arg1) {
                    case 0:
                        this.owner.finish(false);
                        break;

                    case 1:
                        this.owner.finish(true);
                        break;

                }
                break;

            case 1004: // device settings
                // For a FastStartSession this is the DataCollector posted by setFastStart; nothing
                // further is done with it here.
                Object device = msg.obj;
                break;
        }
    }
}

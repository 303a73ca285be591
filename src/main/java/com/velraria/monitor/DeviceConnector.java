/*
 * Owns one EcgDevice session at a time and reports the outcome of bringing it up through a
 * Callback2. start builds a session by type code and wires this object's listener and
 * MessageHandler into it. The handler then turns session events into begin, which starts the
 * session, or finish, which calls the callback. state moves from idle through running to finished,
 * and finish does nothing once state is finished.
 */
package com.velraria.monitor;

import android.os.Handler;

import com.dallatec.view.EcgDevice;
import com.c.c.buffer.Listeners.DataListener;

// 连接包装类
public class DeviceConnector {
    final static boolean DEBUG = true;

    final static int STATE_IDLE = 0;  // idle
    final static int STATE_RUNNING = 1;  // doing
    final static int STATE_FINISHED = 2;

    public interface Callback2 {
        void onSuccess();

        void onFailure();
    }

    EcgDevice session;

    int state = STATE_IDLE;
    Callback2 callback;
    /**
     * No-op receiver that each attached session gets as its signal.
     */
    DataListener listener = new EmptyListener(this);
    /**
     * Handler's no-argument constructor binds to the constructing thread's Looper, so this object
     * must be created on a thread that has one.
     */
    protected Handler handler = new MessageHandler(this);

    public DeviceConnector() {

    }

    private EcgDevice getSession() {
        return session;
    }

    /**
     * Maps a what/arg1 pair to status text. For example (1003, 0) gives the init-failure text, and
     * a pair not listed, such as (1002, 4), leaves the text empty.
     */
    static void describeEvent(int what, int type) {
        if (!DEBUG) return;

        String msg = "";
        switch (what) {
            case 1001: // connection events
                switch (type) {
                    case 1:
                        msg = "连接中……";
                        break;
                    case 2:
                        msg = "连接成功";
                        break;
                    case 3:
                        msg = "连接中断";
                        break;
                    case 4:
                        msg = "连接失败";
                        break;
                }
                break;
            case 1002: // plug events
                switch (type) {
                    case 1:
                        msg = "插入设备";
                        break;
                    case 2:
                        msg = "拔出设备";
                        break;
                    case 3:
                        msg = "蓝牙设备未绑定，连接失败";
                        break;
                }
                break;
            case 1003: // init events
                switch (type) {
                    case 1:
                        msg = "初始化成功";
                        break;
                    case 0:
                        msg = "初始化失败";
                        break;
                }
                break;
            case 1004: // device settings
                msg = "设备参数";
                break;
        }

        DeviceConnector.class.getSimpleName();
        new StringBuilder("log:  what:").append(what).append(",type:").append(type)
                .append(",msg:").append(msg);

    }

    private void attachSession(EcgDevice device) {
        this.session = device;

        device.signal = listener;
        device.setHandler(handler);
    }

    /**
     * State is set to finished before the callback runs, so a finish triggered from inside a
     * callback, or any later duplicate event, returns at the top without calling back twice.
     */
    void finish(boolean success) {
        if (state == STATE_FINISHED)
            return;

        if (DEBUG) {
            DeviceConnector.class.getSimpleName();
            new StringBuilder("log:  msgFinish  isOk:").append(success).append(",callback:")
                    .append(callback);
        }

        state = STATE_FINISHED;
        if (callback != null && success) {
            // Reaching here needs a session.
            session.getSerial();
            callback.onSuccess();
        } else if (callback != null) {
            callback.onFailure();
        }

        if (DEBUG) {
            if (success && session != null && session.index == 200000) {
                DeviceConnector.class.getSimpleName();
            }
        }

        state = DeviceConnector.STATE_FINISHED;
    }

    /**
     * With a session present it only stops and detaches it, keeps the field set and returns false;
     * a new session is built only after release has cleared the field. Otherwise an unknown type
     * leaves session null and returns false, while start(200000, cb) builds a FastStartSession,
     * starts headset monitoring and returns true.
     */
    private boolean start(int type, Callback2 callback) {
        boolean success = false;

        if (DEBUG) DeviceConnector.class.getSimpleName();
        if (session != null) {
            session.stop();
            session.signal = null;
            session.setHandler(null);
        } else {
            state = DeviceConnector.STATE_IDLE;
            this.callback = callback;

            switch (type) {
                case 100000: {
                    attachSession(new EcgBluetoothDevice());
                    break;
                }
                case 200000: {
                    FastStartSession s = new FastStartSession();
                    attachSession(s);
                    s.device.startHeadsetMonitor();
                    break;
                }
                case 400000: {
                    MonitorDevice d = new MonitorDevice();
                    attachSession(d);
                    d.clearState();
                    d.reconnectUsb();
                    break;
                }
            }

            success = (session != null);
        }

        return success;
    }

    private void markFinished() {
        state = STATE_FINISHED;
    }

    /**
     * Marks finished first so later events cannot reach the callback, then detaches and stops the
     * session and clears the field so the next start builds a new one.
     */
    private void release() {
        state = STATE_FINISHED;

        if (session != null) {
            session.signal = null;
            session.setHandler(null);
            session.stop();
            session = null;
        }
    }

    /**
     * Repeated plug-in events while running are ignored; from idle or finished it moves to running
     * and starts the session.
     */
    void begin() {
        if (state == STATE_RUNNING)
            return;

        state = STATE_RUNNING;
        if (session != null)
            session.start();
    }

    private void resume() {
        if (session != null)
            session.start();
    }

}

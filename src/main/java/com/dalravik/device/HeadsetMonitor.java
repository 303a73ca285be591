/*
 * Tracks headset plug state and microphone presence from two Android broadcasts and reports them
 * through a StateListener once they settle. register starts the HeadsetCheckTask thread and
 * registers the plug and becoming-noisy receivers. Each receiver updates headsetConnected and
 * hasMic, stamps lastEventTime and increments eventCount. The check thread reads those fields,
 * calls the listener once events have been quiet for idleTimeout, and stops when unregister clears
 * receiversRegistered.
 */
package com.dalravik.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 耳机口设备插入、拔出监听,也可以用于检测是否有带mic的设备
 */
public final class HeadsetMonitor {

    public static final int          STATE_CONNECTED  = 0x01;

    public static final int          STATE_MICROPHONE = 0x02;

    Context context;

    /**
     * 最后一次事件产生的时间
     */
    long lastEventTime = 0;
    /**
     * 是否有mic
     */
    public boolean hasMic = false;
    /**
     * 是否接入耳机
     */
    public boolean headsetConnected = false;
    /**
     * 是否注册
     */
    boolean receiversRegistered = false;
    /**
     * 检测线程是否空闲
     */
    boolean checkThreadIdle = true;
    /**
     * 事件容忍超时时间
     */
    long idleTimeout = 1000;
    /**
     * 状态监测线程
     */
    Thread checkThread;
    /**
     * 状态监测任务
     */
    Runnable checkTask = new HeadsetCheckTask(this);
    /**
     * 累计到的事件次数
     */
    int eventCount = 0;

    HeadsetPlugReceiver plugReceiver;

    public HeadsetMonitor(Context context) {
        this.context = context;
    }

    /**
     * 注册
     */
    private void register() {
        // Calling register again while registered does nothing, so the receivers are never
        // registered twice.
        if (!receiversRegistered) {
            receiversRegistered = true;
            // start thread
            if (checkThreadIdle) {
                checkThread = new Thread(checkTask, "YK-Check-HeadsetPlug");
                checkThread.start();
            }
            // adjust vars
            lastEventTime = System.currentTimeMillis();
            hasMic = false;
            headsetConnected = false;
            //耳机插入拔出
            IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            plugReceiver = new HeadsetPlugReceiver();
            this.context.registerReceiver(plugReceiver, headsetFilter);
            //音频输出即将变为外放（耳机断开）
            IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            noisyReceiver = new NoisyReceiver();
            this.context.registerReceiver(noisyReceiver, noisyFilter);
        }
    }

    /**
     * 注销
     */
    private void unregister() {
        // The check thread exits at its next loop test, up to 500 ms later, without reporting
        // events that are still counted.
        if (receiversRegistered) {
            receiversRegistered = false;
            hasMic = false;
            headsetConnected = false;
            this.context.unregisterReceiver(plugReceiver);
            this.context.unregisterReceiver(noisyReceiver);
        }
    }


    /**
     * 耳机状态监听器
     */
    public interface StateListener {
        /**
         * 耳机状态改变事件
         *
         * @param isConnected   是否连接耳机
         * @param hasMicDevice 连接的耳机是否支持麦克风
         */
        void onStateChanged(boolean isConnected, boolean hasMicDevice);
    }

    /**
     * 状态监听器
     */
    StateListener listener;

    /**
     * 注册状态监听器
     */
    private void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * 是否接入了带mic的耳机
     */
    private boolean microphoneReady() {
        return this.hasMic && this.headsetConnected;
    }

    /**
     * 记录最后时间戳及次数
     */
    private void recordEvent() {
        lastEventTime = System.currentTimeMillis();
        eventCount++;
    }

    /**
     * 耳机插拔广播接收器
     * <p>
     * android.intent.action.HEADSET_PLUG
     */
    public final class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String headsetName = intent.getStringExtra("name");
            // Reads the state and microphone extras of ACTION_HEADSET_PLUG, defaulting to 0
            // (unplugged, no mic) when they are absent.
            int state = intent.getIntExtra("state", 0);
            int hasMicrophone = intent.getIntExtra("microphone", 0);
            new StringBuilder("state=").append(state).append(",microphone=").append(hasMicrophone);

            StringBuffer sb = new StringBuffer();
            sb.append("检测到耳机口[").append(headsetName).append("]设备插入:");
            // State values other than 0 and 1 leave headsetConnected unchanged.
            switch (state) {
                case 0:
                    sb.append("未连接");
                    headsetConnected = false;
                    break;
                case 1:
                    sb.append("已经连接");
                    headsetConnected = true;
                    break;
                default:
                    break;
            }

            // hasMic is updated only while connected and keeps its last value on unplug;
            // microphoneReady makes up for this by also requiring headsetConnected.
            if (headsetConnected) {
                switch (hasMicrophone) {
                    case 0:
                        hasMic = false;
                        break;
                    case 1:
                        sb.append("有mic的设备，");
                        hasMic = true;
                        break;
                    default:
                        break;
                }
            }
            // 记录最后时间戳及次数
            lastEventTime = System.currentTimeMillis();
            // Every broadcast counts as an event even if nothing changed, which restarts the quiet
            // period the check thread waits for.
            eventCount++;
        }
    }

    /**
     * 耳机断开导致音频即将外放时的广播接收器<br/>
     * AudioManager.ACTION_AUDIO_BECOMING_NOISY
     */
    public final class NoisyReceiver extends BroadcastReceiver {
        private static final String TAG = "NoisyReceiver";

        @Override
        public final void onReceive(Context context, Intent receiverIntent) {
            // Becoming noisy is handled as an unplug: both flags are cleared, and the broadcast
            // counts as one more event before the debounced report.
            headsetConnected = false;
            hasMic = false;
            // 记录最后时间戳及次数
            lastEventTime = System.currentTimeMillis();
            eventCount++;
        }
    }

    NoisyReceiver noisyReceiver;
}

/*
 * Runs on the monitor's check thread and debounces headset events. Every 500 ms it checks whether
 * events have been counted and more than idleTimeout ms have passed since the last one; if so it
 * reports the current flags once and clears the count. It exits when receiversRegistered turns
 * false.
 */
package com.dalravik.device;

/**
 * 监测任务
 */
final class HeadsetCheckTask implements Runnable {

    final HeadsetMonitor owner;

    HeadsetCheckTask(HeadsetMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.checkThreadIdle = false;
        while (owner.receiversRegistered) {
            // 最后事件产生时间距离当前已经超过容忍时间，则表示事件满足要求，可以通知
            if (System.currentTimeMillis() - owner.lastEventTime > owner.idleTimeout) {
                // 有事件累计，则通知
                if (owner.eventCount > 0) {
                    // 回调通知
                    if (owner.listener != null) {
                        owner.listener.onStateChanged(owner.headsetConnected, owner.hasMic);
                    }
                    // 复位事件次数
                    owner.eventCount = 0;
                }
            }
            // do check every 500ms
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        owner.checkThreadIdle = true;
    }
}

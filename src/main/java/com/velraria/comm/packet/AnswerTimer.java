/*
 * Tracks a wait for one answer. The constructor records the start time and starts an AnswerWatcher
 * thread, which runs the callback on each poll until the timeout passes or the timer stops. active
 * becomes false on markDone, cancel or timeout, and cancelled becomes true only through cancel.
 */
package com.velraria.comm.packet;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AnswerTimer implements Cancellable {
    AtomicBoolean active = new AtomicBoolean(true);
    AtomicBoolean cancelled = new AtomicBoolean(false);
    Runnable callback = null;
    long timeoutMillis = 0L;
    long startTime = 0L;
    int answerId = 0;

    /**
     * 构造函数
     *
     * @param callback      轮询回调，超时前每次轮询时执行
     * @param answerId      应答ID
     * @param timeoutMillis 超时毫秒数
     */
    public AnswerTimer(Runnable callback, int answerId, long timeoutMillis) {
        this.callback = callback;
        this.answerId = answerId;

        this.timeoutMillis = timeoutMillis;
        this.startTime = System.currentTimeMillis();
        // All fields are set before the thread starts, so the watcher sees them. A timeout of zero
        // or less makes the first poll expire without running the callback.
        new Thread(new AnswerWatcher(this), "CheckAnswer id:" + answerId).start();
    }

    /**
     * 取消计时
     */
    @Override
    public final void cancel() {
        synchronized (this) {
            cancelled.set( true);
            active.set( false);
        }
    }

    /**
     * 完成计时
     */
    public final void markDone() {
        active.set( false);
    }

    /**
     * 计时是否过期
     */
    public final boolean isExpired() {
        boolean result = false;
        synchronized (this) {
            // Returns true after markDone or cancel as well, not only after a timeout.
            result = !active.get();
        }
        return result;
    }

    /**
     * 计时是否已被取消
     */
    public final boolean isCancelled() {
        boolean result = false;
        synchronized (this) {
            result = cancelled.get();
        }
        return result;
    }
}

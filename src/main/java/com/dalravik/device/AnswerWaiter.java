/*
 * Tracks one command wait. Constructing it starts a TimeoutWatcher thread that reruns the task
 * until an answer arrives or the timeout passes, while the device thread polls isPending and then
 * reads isAnswered. onResult sets answered, a timeout clears it, and either one stops running.
 */
package com.dalravik.device;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AnswerWaiter implements ResultListener {

    AtomicBoolean answered = new AtomicBoolean(false);
    AtomicBoolean running = new AtomicBoolean(true);
    Runnable task = null;
    long timeoutMs = 0;
    long startTime = 0;
    int id = 0;

    public AnswerWaiter(Runnable task, long timeoutMs) {
        this.task = task;
        this.id = 0;
        this.timeoutMs = timeoutMs;
        this.startTime = System.currentTimeMillis();
        new Thread(new TimeoutWatcher(this), "CheckAnswer id:0").start();
    }

    public final void cancel() {
        this.running.set(false);
        this.getClass().getSimpleName();
        new StringBuilder().append("id:").append(this.id).append(",destroy");
    }

    @Override
    public final void onResult(int result) {
        synchronized (this) {
            this.answered.set(true);
            this.running.set(false);
            this.getClass().getSimpleName();
            new StringBuilder().append("id:").append(id).append(",msg:").append(result);
        }
    }

    /**
     * Returns true once running is false, after an answer, a timeout or cancel, so callers keep
     * looping while it returns false.
     */
    public final boolean isPending() {
        synchronized (this) {
            return running.get() == false;
        }
    }

    public final boolean isAnswered() {
        synchronized (this) {
            return answered.get();
        }

    }
}

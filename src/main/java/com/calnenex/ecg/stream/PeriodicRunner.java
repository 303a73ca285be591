/*
 * Runs one Runnable repeatedly on its own thread, pacing iterations about 1000 / periodMs
 * milliseconds apart. start launches the thread only when not already running, and stop lowers the
 * flag the loop checks before each iteration.
 */
package com.calnenex.ecg.stream;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PeriodicRunner implements Runnable {

    private Thread thread;
    private AtomicBoolean running = new AtomicBoolean(false);
    private Runnable task;
    private int periodMs = 50;
    private long lastTickMillis = 0;

    private void setPeriod(int periodMs) {
        this.periodMs = periodMs;
    }

    public final synchronized void start(Runnable task) {
        if(!this.running.get()){
            this.task = task;
            this.running.set(true);
            this.thread = new Thread(this, "MyThread");
            this.thread.start();
        }
    }

    public final synchronized boolean isRunning() {
        return this.running.get();
    }

    @Override
    public final void run() {
        // With periodMs 50 this is 20 ms; periodMs must be nonzero, and any value above 1000 makes
        // it 0.
        int interval = 1000 / this.periodMs;

        while(this.running.get()) {
            Runnable currentTask = this.task;
            if(currentTask != null) {
                currentTask.run();
            }

            long now = System.currentTimeMillis();
            if(this.lastTickMillis == 0L) {
                this.lastTickMillis = now;
            }
            // lastTickMillis is stamped after each sleep, so elapsed is mainly the task's own run
            // time: a 5 ms task leaves a 15 ms sleep, and an overrun still sleeps 1 ms.
            long elapsed = now - this.lastTickMillis;

            long sleepMillis;
            if(elapsed < (long) interval) {
                sleepMillis = (long) interval - elapsed;
            } else {
                sleepMillis = 1L;
            }

            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.lastTickMillis = System.currentTimeMillis();
        }
    }

    /**
     * Returns without waiting; the thread finishes its current task and sleep before it sees the
     * flag.
     */
    public final synchronized void stop() {
        if(this.running.get()) {
            this.running.set(false);
            this.task = null;
            this.thread = null;
        }
    }

}

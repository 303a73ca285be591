/*
 * Drives a FrameListener from its own thread at a target interval. start() stores the listener,
 * sets running and launches loopRunnable on a new thread. loop() is one iteration: it calls the
 * listener through notifyFrame(), updates fps about once a second and sleeps out the rest of the
 * frame interval. stop() interrupts the thread and clears running, which notifyFrame() checks
 * before each callback.
 */
package com.dallatec.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Frame loop running on its own thread with a target frame rate.
 * Default target: 25fps.
 */
public final class FrameLoop {
    private Handler handler;
    private static float round_to(float val) {
        val = Math.round(val * 10) / 10.0F;
        return val;
    }

    private Context context;
    float fps = 0;
    long lastFpsTime = 0;
    long frameCount = 0;
    long targetFps = 25;
    /**
     * Stays 0 until setTargetFps() or setFrameIntervalMs() is called, even though targetFps starts
     * at 25; at 0, each loop() sleeps 1 ms.
     */
    protected long frameIntervalMs = 0;
    long lastFrameTime = 0;
    private Thread thread = null;
    /**
     * Shared between the caller's thread and the loop thread.
     */
    AtomicBoolean running = new AtomicBoolean(false);
    private String threadName = this.getClass().getSimpleName();
    FrameListener callback = null;
    private Runnable loopRunnable = new WorkerRunnable(this);

    public FrameLoop(Context context) {
        this.context = context.getApplicationContext();
        Looper looper = this.context.getMainLooper();
        this.handler = new EventHandler(this, looper);
    }

    private long getFrameIntervalMs() {
        return frameIntervalMs;
    }

    private void releaseCallback() {
        // callback must be non-null. The listener gets one last onStop() before the reference is
        // dropped.
        callback.onStop();
        callback = null;// 清空引用，便于回收
    }

    private float getFps() {
        return fps;
    }

    /**
     * Start the loop on a new thread. Each iteration calls
     * onPrepare(), onFrame() and onStop() of the callback.
     */
    public final void start(FrameListener callback) {
        // A second start() while running keeps the old listener and thread.
        if (running.get()) {
            // already running -- do not restart
            return;
        }

        this.callback = callback;
        running.set(true);
        thread = new Thread(loopRunnable, threadName);
        thread.start();
    }

    private boolean isRunning() {
        return running.get();
    }

    private long getTargetFps() {
        return targetFps;
    }

    void loop() {
        if (lastFpsTime == 0) {
            lastFpsTime = System.currentTimeMillis();
        }
        if (lastFrameTime == 0) {
            lastFrameTime = System.currentTimeMillis();
        }

        notifyFrame();

        long timeStampNow = System.currentTimeMillis();
        long elapsedSeconds = timeStampNow - lastFpsTime;
        // Example: 30 frames in 1200 ms give 30 / 1.2 = 25.0 fps.
        if (elapsedSeconds >= 1000) {
            float elapsed = elapsedSeconds / 1000F;
            if (elapsed == 0.0f) {
                elapsed = 1;
            }
            fps = frameCount / elapsed;
            fps = round_to(fps);
            lastFpsTime = timeStampNow;
            frameCount = 0;
        }

        // check for frame rate
        long elapsed = timeStampNow - lastFrameTime;
        lastFrameTime = timeStampNow;
        long remaining = 1;
        if (elapsed < frameIntervalMs)
            remaining = frameIntervalMs - elapsed;
        try {
            Thread.sleep(remaining);
        } catch (InterruptedException e) {
            // An interrupt from stop() ends the sleep early; the iteration then returns normally.
            e.printStackTrace();
        }
        // Reset after the sleep so that the next iteration measures only its own work.
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Stop the loop by interrupting its thread.
     */
    public final void stop() {
        boolean result = running.get();
        if (!result) {
            return;
        }
        if (thread != null) {
            thread.interrupt();
        }
        // running goes false only after the interrupt, so notifyFrame() skips any callbacks left
        // in the current pass.
        thread = null;
        running.set(false);
    }

    /**
     * Set target frame rate.
     */
    public final void setTargetFps(int fps) {
        this.targetFps = fps;
        // Integer division: 30 fps gives 33 ms; 0 throws ArithmeticException.
        this.frameIntervalMs = 1000 / fps;
    }

    public final void setFrameIntervalMs(long val) {
        frameIntervalMs = val;
    }

    private void pulse() {
        notifyFrame();
    }

    final void notifyFrame() {
        // The local copy keeps one listener for the whole pass even if callback changes meanwhile.
        // frameCount grows only when onFrame() ran.
        FrameListener cb = callback;
        if (cb == null) {
            return;
        }
        if (running.get()) {
            cb.onPrepare();
        }
        if (running.get()) {
            cb.onFrame();
            frameCount += 1;
        }
        if (running.get()) {
            cb.onStop();
        }
    }

    public interface FrameListener {
        /**
         * Called each iteration before onFrame().
         */
        void onPrepare();

        /**
         * Called each iteration on the loop thread.
         */
        void onFrame();

        /**
         * Called after each onFrame(), and when the callback is released.
         */
        void onStop();
    }
}

package com.dallatec.view;

import android.content.Context;

/**
 * Frame rate scheduler composed of a FrameLoop engine.
 */
public final class FrameScheduler {

    /** State machine states */
    static final int IDLE = 0;       // waiting for the next tick
    static final int ACTIVE = 1;     // a frame is being drawn
    static final int PAUSED = 2;     // frame finished (onStop called)
    static final int EVENT_NONE = 0;
    static final int EVENT_START = 1;
    static final int EVENT_PAUSE = 2;
    static final int EVENT_STOP = 3;
    static final boolean DEBUG = false;
    // ---- internal counters ----
    int state = IDLE;
    int pendingEvent = EVENT_NONE;
    long firstTickTime;

    long frameCount;
    long intervalMs;

    FrameLoop loop;
    FrameLoop.FrameListener callback;

    // ---- timing ----
    long lastTickTime;
    long lastFpsTime;
    long lastFpsFrames;
    float fps;

    public FrameScheduler(Context context) {
        this.firstTickTime = 0;
        this.frameCount = 0;
        this.intervalMs = 0;
        this.callback = null;
        this.lastTickTime = 0;
        this.lastFpsTime = 0;
        this.lastFpsFrames = 0;
        this.fps = 0;
        this.loop = new FrameLoop(context);
        // A 250 fps target polls every 4 ms; the real tick rate is gated by intervalMs in
        // advance().
        this.loop.setTargetFps(250);
    }

    /** Reset and start the inner FrameLoop. */
    private void setCallback(FrameLoop.FrameListener listener) {
        // Resets counters before starting the loop. If the loop is already running, start()
        // returns without taking the new inner listener.
        callback = listener;
        frameCount = 0;
        firstTickTime = 0;
        state = IDLE;
        pendingEvent = EVENT_NONE;
        lastFpsTime = 0;
        lastFpsFrames = 0;

        FrameLoop.FrameListener inner = new SchedulerListener(this);
        loop.start(inner);
    }

    private boolean isLoopRunning() {
        return loop.running.get();
    }

    private void stopLoop() {
        loop.stop();
    }

    /**
     * Set frame rate (capped at 1000). Takes effect at next tick.
     */
    public final void setFrameRate(int fps) {

        // Example: 60 gives 17 ms. 0 gives Infinity, which rounds to Long.MAX_VALUE, so no tick
        // ever fires.
        if (fps > 1000) {
            fps = 1000;
        }
        intervalMs = Math.round(1000f / fps);
    }

    /**
     * Request pause. Takes effect at next tick.
     */
    private void requestPause() {
        pendingEvent = EVENT_PAUSE;
    }

    /**
     * Request stop and count a frame. Takes effect at next tick.
     */
    private void requestFrame() {
        pendingEvent = EVENT_STOP;
        frameCount += 1;
    }

    private boolean shouldFire() {
        long now = 0;
        now = System.currentTimeMillis();
        // The first call seeds lastTickTime with now, so the first tick waits a full interval
        // unless intervalMs is 0.
        if (lastTickTime == 0) {
            lastTickTime = now;
        }
        long sinceLast = now - lastTickTime;
        boolean fire = intervalMs <= sinceLast;
        if (fire) {
            lastTickTime = now;
            if (firstTickTime == 0) {
                firstTickTime = now;
            }
        }
        return fire;
    }

    private void countFps() {
        long now = 0;
        now = System.currentTimeMillis();
        if (lastFpsTime == 0) lastFpsTime = now;
        // Reseeds the baseline whenever it is 0, including a frameCount of 0.
        if (lastFpsFrames == 0) lastFpsFrames = frameCount;
        long elapsed = now - lastFpsTime;
        // Stats refresh at most once per second; shorter spans return early.
        if (elapsed < 1000) {
            return;
        }
        long deltaFrames = frameCount - lastFpsFrames;
        float dt = elapsed / 1000F;
        float instantFps = deltaFrames / dt;
        lastFpsFrames = frameCount;
        lastFpsTime = now;
        fps = instantFps;
        float avgDt = (now - firstTickTime) / 1000F;
        float avgFps = frameCount / avgDt;
        if (DEBUG) {
            System.out.println("---countFps--- fps:" + instantFps +
                    ",avgFps:" + avgFps);
        }
    }

    /** Current fps (after countFps). */
    private float getFps() {
        return fps;
    }

    // ============================================
    // State machine  (called from inside onFrame)
    // ============================================

    private void advance() {
        // --- 1. event handling ---
        switch (pendingEvent) {
            // Events are handled before the state switch, so a request made during a frame takes
            // effect on the next tick.
            default:
                break;
            // pendingEvent is not cleared here, so this branch runs again on every call until
            // another request replaces it.
            case EVENT_PAUSE:
                if (state == PAUSED) {
                    state = IDLE;
                }
                break;
            case EVENT_STOP:
                if (state == PAUSED) {
                    state = IDLE; // already paused, just reset
                } else if (state == ACTIVE) {
                    // a frame is active: stop it
                    FrameLoop.FrameListener cb = callback;
                    if (cb != null) {
                        cb.onStop();
                    }
                    state = PAUSED;
                }
                pendingEvent = EVENT_NONE;
                break;
        }

        // --- 2. state machine ---
        switch (state) {
            case IDLE: {
                long now = 0;
                now = System.currentTimeMillis();
                if (lastTickTime == 0) {
                    lastTickTime = now;
                }
                long sinceLast = now - lastTickTime;
                boolean fire = intervalMs <= sinceLast;
                if (fire) {
                    lastTickTime = now;
                    if (firstTickTime == 0) {
                        firstTickTime = now;
                    }
                }

                // Same interval test as shouldFire; both must agree if the timing rule changes.
                if (fire) {
                    // --- Arm ACTIVE state, fire tick ---
                    state = ACTIVE;
                    FrameLoop.FrameListener cb = callback;
                    if (cb != null) {
                        cb.onPrepare();
                        cb.onFrame();
                        // no event arrived during the frame -> finish it now
                        if (pendingEvent == EVENT_NONE) {
                            cb.onStop();
                            state = PAUSED;
                        }
                        // if pendingEvent != NONE, next event handler will catch it
                    }
                }
                break;
            }
        }

        // --- 3. fps stats ---
        countFps();
    }

    /**
     * The actual callback the inner FrameLoop invokes each frame.
     * Delegates to advance().
     */
    static final class SchedulerListener implements FrameLoop.FrameListener {
        final FrameScheduler owner;

        SchedulerListener(FrameScheduler owner) {
            this.owner = owner;
        }

        public final void onFrame() {
            // Every inner loop frame runs the scheduler's state machine on the loop thread.
            owner.advance();
        }

        public final void onPrepare() {
        }

        public final void onStop() {
        }
    }
}

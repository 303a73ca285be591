package com.dallatec.view;

/**
 * Frame rate limiter and fps counter.
 */
public final class FpsLimiter {
    // fps counter
    float fps = 0.0F;
    int frameCount = 0;
    // limiter
    int targetFps = 50;
    /**
     * 1000 / 50 gives a 20 ms frame interval.
     */
    int frameIntervalMs = 1000 / targetFps;
    long lastFrameTime = 0;
    // start of the fps counting window
    long fpsWindowStart = 0;

    public FpsLimiter() {
    }

    /**
     * Set target frame rate; values <= 0 fall back to 50.
     */
    public final void setTargetFps(int fps) {
        if (fps <= 0) fps = 50;
        targetFps = fps;
        // Integer division: 30 gives 33 ms.
        frameIntervalMs = 1000 / fps;
    }

    /**
     * Get measured fps. Updated by computeDelay().
     */
    private float getFps() {
        return fps;
    }

    /**
     * Call once per frame.
     * Returns the number of milliseconds sleep() expects.
     * Also updates fps counter.
     *
     * @return delay in ms (>=1), call Thread.sleep(computeDelay())
     */
    private int computeDelay() {
        long now = 0;
        now = System.currentTimeMillis();

        // init
        if (lastFrameTime == 0) {
            lastFrameTime = now;
        }
        if (fpsWindowStart == 0) {
            fpsWindowStart = now;
        }

        // compute sleep delta
        long delta = now - lastFrameTime;
        // Goes negative when a frame runs late; the return clamps it to at least 1.
        int remain = (int) (frameIntervalMs - delta);
        lastFrameTime = now + (remain <= 1 ? 1 : remain);

        // count fps
        frameCount += 1;
        long window = now - fpsWindowStart;
        if (window > 1000) {
            // Long arithmetic truncates: 51 frames in 1020 ms gives 50.0.
            fps = frameCount * 1000 / window;
            frameCount = 0;
            fpsWindowStart = now;
        }

        return remain <= 1 ? 1 : remain;
    }

    private void setFps(int val) {
        // val is taken as a divisor of 1000: 20 gives a 50 fps target, and 0 throws
        // ArithmeticException.
        this.setTargetFps(1000 / val);
    }

    /**
     * Reset limiter state.
     */
    private void reset() {
        lastFrameTime = 0;
        fpsWindowStart = 0;
        fps = 0;
        frameCount = 0;
    }

    /**
     * Get target fps.
     */
    private int getTargetFps() {
        return targetFps;
    }
}

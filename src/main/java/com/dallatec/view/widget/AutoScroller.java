package com.dallatec.view.widget;

import android.util.Log;

/**
 * Turns repeated scroll events into continuous automatic scrolling.
 */
public final class AutoScroller {

    // no scroll direction
    public static final int MODE_NONE = 0;
    // direction of negative scroll deltas
    public static final int MODE_FIRST = 1;
    // direction of positive scroll deltas
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    public static final int MODE_FOURTH = 4;

    // the scroller is not active
    static final int STATE_IDLE = 0;
    // the scroller is in its first state when it has received its first scroll
    static final int STATE_STARTING = 1;
    // the scroller is scrolling at full speed
    static final int STATE_RUNNING = 2;
    static final int SPEED_SAMPLES = 10;
    // if no scroll events are received within this period of time the
    // scroller will reset itself back to an idle state.
    static final int TIMEOUT_MS = 1000;

    // callback used to notify interested parties about the current state
    // of the view scrolling
    public interface Listener {
        void onScroll(float dt);
        void onStart();
        void onStop();
        void onTick();

        /**
         * @return the speed setting of the scroll
         */
        float getSpeed();

    }

    // listener notified of scrolling
    private Listener listener;
    // the current state of the scroller
    private int state;
    // time in ms of the last scroll event
    private long lastUpdateTime;
    // current direction of scrolling
    private int direction;

    // time in ms of the previous tick
    long lastFrameTime;

    /**
     * Construct an 'AutoScroller' with a listener interface to notify changes
     * 
     * @param listener receives the scroll amounts
     */
    public AutoScroller(Listener listener) {
        // A lastUpdateTime of 0 means no scroll event has been seen yet. onScrollDelta treats that
        // case as exactly TIMEOUT_MS elapsed.
        state = STATE_IDLE;
        lastFrameTime = 0;
        lastUpdateTime = 0;
        direction = 0;
        this.listener = listener;
    }

    private synchronized void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * 
     * @return true if this scroller is currently on full speed
     */
    private boolean isAccelerating() {
        return STATE_RUNNING == state;
    }
    
    /**
     * Returns the scroller to idle.
     */
    private void resetScrolling() {
        reset();
    }

    /**
     * Switch to full speed scrolling
     */
    private void accelerate() {
        if (state != STATE_RUNNING) {
            state = STATE_RUNNING;
            // Clearing lastFrameTime makes the next tick take its own time as the start, so the
            // first tick after a state change scrolls by 0.
            lastFrameTime = 0;
        }
    }

    /**
     * Return to the idle state
     */
    private void decelerate() {
        if (state != STATE_IDLE) {
            state = STATE_IDLE;
            lastFrameTime = 0;
        }
    }
    
    /**
     * Update the scroll position of the listener by the distance covered
     * since the previous tick.
     */
    public final void tick() {
        if (STATE_RUNNING == state) {
            float speed = listener.getSpeed();
            // increase the proportion of normal speed for auto-scroll
            speed *= 1.3F;
            long frameTime = System.currentTimeMillis();
            // Without this, the first tick would measure the time since the epoch.
            if(lastFrameTime == 0) {
                lastFrameTime = frameTime;
            }
            // dt is in seconds. For example, ticks 50 ms apart with a listener speed of 10 give
            // 0.05 * 13 = 0.65.
            float dt = (frameTime - lastFrameTime) / 1000.0f;
            lastFrameTime = frameTime;
            
            // MODE_FIRST scrolls by a positive amount and MODE_SECOND by a negative one. Any other
            // direction also scrolls by a positive amount.
            switch (direction) {
            case AutoScroller.MODE_FIRST:
                dt = speed * dt;
                break;

            case AutoScroller.MODE_SECOND:
                dt = -(speed * dt);
                break;

            default:
                dt = speed * dt;
            }

            listener.onScroll(dt);
        }
    }

    /**
     * A scroll event has occurred.
     * 
     * @param dt The amount and direction of scroll (left/right)
     */
    public final void onScrollDelta(float dt) {
        // A delta of zero counts as MODE_SECOND.
        int direction = (dt < 0) ? MODE_FIRST : MODE_SECOND;
        long currentTime = System.currentTimeMillis();

        // work out if the last update happened too long ago to re-use to
        // determined scrolling speed in the current state
        long lastTimeTesting = lastUpdateTime == 0 ? TIMEOUT_MS : currentTime
                - lastUpdateTime;
        // The first event after a reset measures exactly TIMEOUT_MS, which is not greater than the
        // limit, so that event is not timed out.
        boolean isTimedOut = lastTimeTesting > TIMEOUT_MS;

        // flag to reset the acceleration state if the direction changes
        boolean isDirectionSame = direction != this.direction;

        // remember the direction and time of this update
        setDirection(direction);
        lastUpdateTime = currentTime;

        // if the direction changed, reset back to idle
        if (isDirectionSame) {
            // reset clears the lastUpdateTime stored just above, so the next event is measured as
            // a first event again.
            reset();
        }

        if (isTimedOut) {
            reset();
        } else {
            // advance the state on successive scroll events
            switch (state) {
            // Successive events within the timeout step the state from IDLE to STARTING and then
            // to RUNNING. Only RUNNING makes tick scroll.
            case STATE_IDLE:
                
                state = STATE_STARTING;
                break;

            case STATE_STARTING:
                accelerate();
                break;

            case STATE_RUNNING:
                accelerate();
                break;

            default:
                Log.e(getClass().getSimpleName(), "scrollXspeed 参数错误="+state);
                // clear state on error
                reset();
                break;
            }
        }
    }

    /**
     * Starts scrolling at full speed; directions other than MODE_FIRST and
     * MODE_SECOND are ignored.
     *  
     * @param direction makes the scroller scroll in direction specified by this parameter
     */
    public final void startScroll(int direction) {
        switch (direction) {
        default:
        case MODE_NONE:
            // do nothing
            break;

        case MODE_FIRST:
            // max speed
        case MODE_SECOND:
            // This skips STARTING, so the next tick scrolls at once.
            accelerate();
            setDirection(direction);
            break;
        }
    }

    /**
     * Returns the scroller to idle and forgets the time of the last update.
     */
    public final void reset() {
        if (state != STATE_IDLE) {
            state = STATE_IDLE;
            lastFrameTime = 0;
        }
        // This is cleared even when the scroller is already idle.
        lastUpdateTime = 0;
    }
}

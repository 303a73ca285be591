package com.dallatec.view.widget;

import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A pinch swipe detector is used to determine if a touch event (or event stream)
 * matches the gesture of pinch or swipe (vertical/horizontal).  The directionality
 * of swipe events is not set in this class
 */
public final class PinchSwipeDetector {

    static final int GESTURE_NONE = -1;
    static final int GESTURE_ZOOM_IN = 0;
    static final int GESTURE_ZOOM_OUT = 1;
    static final int GESTURE_SWIPE_LEFT = 2;
    static final int GESTURE_SWIPE_RIGHT = 3;

    static final int STATUS_NONE = -1;
    static final int STATUS_IGNORED = -2;
    static final int STATUS_ABORTED = -3;

    // wait this inactivity time until considering fingers as zoom in/out
    static final long SWIPE_DELAY_MS = 300;
    static final long LONG_DELAY_MS = 900;

    // the event handler used to notify change events
    public GestureCallback listener;
    // position of the first finger at the previous event
    private float startX = -1;
    // position of the first finger at the previous event
    private float startY = -1;
    // position of the second finger at the previous event
    private float lastX = -1;
    // position of the second finger at the previous event
    private float lastY = -1;

    // time of the last recognised gesture
    long lastGestureTime;

    // area in which a touch down triggers a zoom
    private RectF bounds;

    // whether gestures and touches are handled
    boolean enabled;

    public PinchSwipeDetector() {
        // An empty RectF contains no point, so no touch down is handled until the bounds are given
        // a size.
        this.bounds = new RectF();
        this.lastGestureTime = 0;
        this.enabled = true;
    }

    /**
     * Attach an event listener to the detector
     * 
     * @param listener
     */
    private void setListener(GestureCallback listener) {
        this.listener = listener;
    }

    /**
     * @param dir a direction parameter
     * @return true if the direction is in the forward
     */
    private static boolean isForward(int dir) {
        return dir == GESTURE_ZOOM_OUT;
    }

    /**
     * @param dir a direction parameter
     * @return true if the swipe direction is backward
     */
    private static boolean isBackward(int dir) {
        return dir == GESTURE_NONE;
    }

    /**
     * Attempts to evaluate a touch event as a gesture, such as Pinch Zoom/Swipe
     * @param ev handle a touch event
     * 
     * @return true if a swipe or pinch event is handled, false otherwise
     */
    public final boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {

        case MotionEvent.ACTION_DOWN:
            startX = ev.getX(0);
            startY = ev.getY(0);
            // if it is enabled, and we touch on a flip eligible location, then we start
            // handling it
            if (enabled && bounds.contains(startX, startY)) {
                // The bounds are split into thirds: the left third zooms out, the middle third
                // zooms in, and the right third is consumed without a call. For example, with left
                // 0 and width 300, x below 100 zooms out and x below 200 zooms in.
                if (startX < bounds.left + bounds.width() / 3.0f) {
                    listener.zoomOut();
                } else if (startX < bounds.left + bounds.width() * 2.0f / 3.0f) {
                    listener.zoomIn();
                }
                return true;
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
            // a touch up will reset the (x,y)
            startX = startY = 0F;
            lastX = lastY = -1F;
            // after a pointer up, moves are ignored until the next touch down
            if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                startX = -1F;
                startY = -1F;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // the start point must be initialised before anything else will happen
            if (startX >= 0F || startY >= 0F) {

                // handle all moves
                float lastX1 = ev.getX(0);
                float lastY1 = ev.getY(0);

                // recognise zoom events as a function of the number of
                // fingers and the distance change between those fingers
                if (ev.getPointerCount() > 1) {
                    // only when the second finger's previous position is known
                    if ((lastX >= 0F || lastY >= 0F) && enabled) {
                        long now = System.currentTimeMillis();
                        // ignore gestures too soon after the previous one
                        if (now - lastGestureTime < SWIPE_DELAY_MS) {
                            return false;
                        }
                        // get the position of the second finger
                        float lastX2 = ev.getX(1);
                        float lastY2 = ev.getY(1);

                        // mx and my are the current spacing between the two fingers. lx and ly are
                        // the spacing between their previous positions.
                        float mx = Math.abs(lastX1 - lastX2);
                        float my = Math.abs(lastY1 - lastY2);

                        float lx = Math.abs(startX - lastX);
                        float ly = Math.abs(startY - lastY);

                        // If a finger moves only vertically, its slope is Infinity and counts as
                        // vertical. If it does not move at all, 0 / 0 gives NaN, which fails every
                        // comparison below, so no branch fires.
                        float slope1 = Math.abs(lastY1 - startY)
                                / Math.abs(lastX1 - startX);
                        float slope2 = Math.abs(lastY2 - lastY)
                                / Math.abs(lastX2 - lastX);

                        // zoom in/out
                        // both fingers within 30 degrees of horizontal
                        if (slope1 <= 0.577 && slope2 <= 0.577) {
                            float scale = mx / lx;
                            // The window of about 1/1.1 to 1.1 accepts only small changes per
                            // event. For example, a spacing change from 100 to 105 gives 1.05 and
                            // zooms in, while a change from 100 to 120 gives 1.2 and is ignored. A
                            // scale of exactly 1 fires nothing.
                            if (scale > 0.909 && scale < 1.1) {
                                // zoom in
                                if (scale > 1F) {
                                    listener.zoomInHorizontal();
                                    lastGestureTime = System
                                            .currentTimeMillis();
                                    return true;
                                }
                                // zoom out
                                else if (scale < 1F) {
                                    listener.zoomOutHorizontal();
                                    lastGestureTime = System
                                            .currentTimeMillis();
                                    return true;
                                }
                            }
                        }

                        // zoom in/out
                        // both fingers within 30 degrees of vertical
                        else if (slope1 >= 1.732 && slope2 >= 1.732) {
                            float scale = my / ly;
                            if (scale > 0.909 && scale < 1.1) {
                                // zoom in
                                if (scale > 1F) {
                                    listener.zoomInVertical();
                                    lastGestureTime = System
                                            .currentTimeMillis();
                                    return true;
                                }
                                // zoom out
                                else if (scale < 1F) {
                                    listener.zoomOutVertical();
                                    lastGestureTime = System
                                            .currentTimeMillis();
                                    return true;
                                }
                            }
                        }
                        
                        // both fingers moving diagonally
                        else if (slope1 > 0.577 && slope1 < 1.732 && slope2 > 0.577
                                && slope2 < 1.732) {
                            float scale = 1F;
                            // A diagonal pinch is measured along the axis on which the first
                            // finger moved further.
                            if (Math.abs(lastX1 - startX) >= Math.abs(lastY1
                                    - startY)) {
                                scale = mx / lx;
                            } else {
                                scale = my / ly;
                            }
                            // zoom in
                            if (scale > 0.909 && scale < 1.1) {
                                if (scale > 1F) {
                                    listener.zoomIn();
                                    lastGestureTime = System
                                            .currentTimeMillis();
                                    return true;
                                }
                                // zoom out
                                else if (scale < 1F) {
                                    listener.zoomOut();
                                    lastGestureTime = System
                                            .currentTimeMillis();
                                    return true;
                                }
                            }
                        }
                    }
                    // remember the second finger's position, also on its first move, so the next
                    // move has one to compare with
                    lastX = ev.getX(1);
                    lastY = ev.getY(1);
                }

                // Every recognised gesture returns early, so both stored points keep their earlier
                // values and the next move is compared against them.
                startX = lastX1;
                startY = lastY1;
            }
            break;
        }
        return false;
    }

}

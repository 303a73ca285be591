/*
 * Makes the ScrollView's first child follow an over-scroll pull by setting its translationY to
 * half the finger's travel. When the finger lifts or the gesture is cancelled, the child animates
 * back to 0 over 200 ms. inner is taken only in onFinishInflate, so a view given no child by
 * inflation acts as a plain ScrollView. lastY and dragging carry the finger position from one
 * touch event to the next.
 */
package org.obvoria.obvoria_patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that gives way when pulled past its top or bottom: the content follows the finger
 * at half the distance and slides back when released.
 */
public class ElasticScrollView extends ScrollView {
    private View inner;
    private float lastY;
    private boolean dragging;

    public ElasticScrollView(Context context) {
        super(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            inner = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inner == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE arriving without this view's DOWN starts the drag here, so its first dy
                // is 0 instead of a jump.
                if (!dragging) {
                    lastY = ev.getY();
                    dragging = true;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                boolean atTop = getScrollY() == 0;
                // The bottom is reached once the scroll offset equals the content height minus the
                // view height.
                boolean atBottom = getScrollY() >= inner.getMeasuredHeight() - getHeight();
                float translation = inner.getTranslationY();
                // The pull goes on while the content is already shifted, even if the finger turns
                // back. For example, at the top with translation 30, dy -10 gives 25. Returning
                // true stops ScrollView from also scrolling.
                if ((atTop && (dy > 0 || translation > 0)) || (atBottom && (dy < 0 || translation < 0))) {
                    inner.setTranslationY(translation + dy / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (inner.getTranslationY() != 0) {
                    inner.animate().translationY(0).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}

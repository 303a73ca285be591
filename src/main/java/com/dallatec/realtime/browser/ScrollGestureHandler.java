/*
 * Turns scroll and fling gestures into waveform movement on the ECG view. onScroll first moves the
 * channel stack vertically under drawLock, stopping before the stack leaves the wave area. It then
 * takes freezeLock and pans the waveform horizontally, but only when the view is frozen and no
 * reload holds locked. onFling passes the horizontal velocity to the view's auto-scroller.
 */
package com.dallatec.realtime.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureHandler implements GestureDetector.OnGestureListener {
    final EcgView2 ecgView;

    ScrollGestureHandler(EcgView2 view) {
        ecgView = view;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        ecgView.autoScroller.onScrollDelta(velocityX);
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        synchronized (ecgView.drawLock) {
            int lineCount = ecgView.channelCount;
            int lineHeight = ecgView.channelHeight;
            // Example: offsetY 0, distanceY -30, lineHeight 100 and waveRect.top 50 give
            // firstLineBottom 0+30+100+50 = 180.
            int firstLineBottom = (int) (ecgView.offsetY - distanceY + lineHeight + ecgView.waveRect.top);
            int lastLineBottom = (int) ((lineCount - 1) * lineHeight + ecgView.offsetY - distanceY + lineHeight + ecgView.waveRect.top);
            // Vertical scrolling stops once the first or last line would leave the wave area.
            boolean canScroll;
            if (distanceY < 0.0F) {
                canScroll = firstLineBottom <= ecgView.waveRect.bottom;
            } else {
                // Dragging up is allowed while the last line's bottom stays at or below the wave
                // area's top. A zero distanceY always passes, and offsetY then stays the same.
                canScroll = !(distanceY > 0.0F) || lastLineBottom >= ecgView.waveRect.top;
            }

            if (canScroll) {
                ecgView.offsetY = (int) ((float) ecgView.offsetY - distanceY);
            }
        }

        synchronized (ecgView.freezeLock) {
            // A live view ignores horizontal drags; only a frozen view pans.
            if (ecgView.frozen && !ecgView.locked) {
                ecgView.scrollWaveform(distanceX);
            }
        }

        // Returns true so the detector counts the scroll as consumed.
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }
}

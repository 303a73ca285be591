/*
 * Turns gestures on EcgBrowserView2 into state changes: single-finger drags add to the view's
 * pending scroll deltas, flings hand their horizontal velocity to its fling scroller, and taps on
 * the mark overlay start a background jump to the previous or next mark. Scroll and fling updates
 * happen under the view's scanLock, which drawFrame holds while consuming them.
 */
package com.dallatec.realtime.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class EcgGestureListener2 implements GestureDetector.OnGestureListener
{
    final EcgBrowserView2 browser;

    EcgGestureListener2(EcgBrowserView2 browser)
    {
        this.browser=browser;
    }

    @Override
    public final boolean onDown(MotionEvent e)
    {
    	return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e, float velocityX, float velocityY)
    {
        synchronized (this.browser.scanLock)
        {
            this.browser.flingScroller.onScrollDelta(velocityX);
            return false;
        }
    }

    @Override
    public final void onLongPress(MotionEvent e)
    {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e, float distanceX, float distanceY)
    {
        // Multi-finger scrolls are ignored here; each single-finger distance is added and
        // truncated to whole pixels.
        if ((e1.getPointerCount() <= 1) && (e.getPointerCount() <= 1))
        {
            synchronized (this.browser.scanLock)
            {
                this.browser.pendingDx = ((int)(this.browser.pendingDx + distanceX));
                this.browser.pendingDy = ((int)(this.browser.pendingDy + distanceY));
            }
        }
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e)
    {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e)
    {
    	// Hit result 1 jumps to the previous mark and 2 to the next, each on a new thread; a tap
    	// is ignored while the message helper still shows something.
    	final EcgBrowserView2 vw = browser;
    	if (vw.markTracker != null) {
    		int type = vw.markTracker.hitTest(e);
    			switch (type) {
    			case 1:
    				if (vw.messageHelper.isEmpty()) {
    					vw.messageHelper.show("跳转到上一个标记");
    					new Thread(new ClearFlagTask(vw), "read previous mark ").start();
    				}
    				break;
    			case 2:
    				if (vw.messageHelper.isEmpty()) {
    					vw.messageHelper.show("跳转到下一个标记");
    					new Thread(new NextMarkTask(vw), "read next mark ").start();
    				}
    				break;
    			default:
    				break;
    			}
    	}
        return false;
    }
}

/*
 * Turns touch gestures on the ECG view into changes on the shared EcgView. Scrolls add to its
 * pending X and Y movement and flings feed the scroller, both under the view's dataLock. Taps on
 * the graph start a background thread that jumps to the previous or next mark. Movement is only
 * accumulated here, not applied.
 */
package com.dallatec.realtime.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class BrowserGestureListener implements GestureDetector.OnGestureListener {
	
	final EcgView browser;
	
	BrowserGestureListener(EcgView ae) {
		browser = ae;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		synchronized (browser.dataLock) {
			browser.scroller.onScrollDelta(velocityX);
			return false;
		}
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// A multi-pointer scroll is reported as handled but moves nothing, so a pinch does not
		// also pan.
		if ((e1.getPointerCount() > 1) || (e2.getPointerCount() > 1)) {
			return true;
		}

		synchronized (browser.dataLock) {
			// Distances are summed, so several scroll events that arrive before the view uses them
			// add together.
			browser.pendingMoveX += distanceX;
			browser.pendingMoveY += distanceY;
		}

		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		if (browser.ecgGraph != null) {
			// Hit code 1 selects the previous mark and 2 the next mark; any other code does
			// nothing.
			switch (browser.ecgGraph.hitTest(e)) {
			case 1:
				// A jump starts only while the navigation logger is empty, so repeated taps do not
				// start overlapping reader threads.
				if (browser.navigationLogger.isEmpty()) {
					browser.navigationLogger.show("\u8df3\u8f6c\u5230\u4e0a\u4e00\u4e2a\u6807\u8bb0");
					new Thread(browser.prevMarkTask, "read previous mark ").start();
				}
				break;
			case 2:
				if (browser.navigationLogger.isEmpty()) {
					browser.navigationLogger.show("\u8df3\u8f6c\u5230\u4e0b\u4e00\u4e2a\u6807\u8bb0");
					new Thread(new NextMarkReader(browser), "read next mark ").start();
				}
				break;
			default:
				break;
			}
		}
		
		return false;
}
}

/*
 * Turns touch gestures on an EcgBrowserView into shared view state. Single-finger scrolls add up
 * in pendingX/pendingY and flings go to the zoom handler, both under browser.lock. Taps on the
 * mark navigator start a background thread: browser.offsetJumpTask for hit 1, a new ReadOffsetTask
 * for hit 2.
 */
package com.dallatec.realtime.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class EcgGestureListener implements GestureDetector.OnGestureListener
{
	final EcgBrowserView browser;

	EcgGestureListener(EcgBrowserView onBrowserView) 
	{
		browser = onBrowserView;
	}

	@Override
	public final boolean onDown(MotionEvent e) 
	{
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		synchronized (browser.lock) 
		{
			browser.zoomHandler.onScrollDelta(velocityX);
		}
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) 
	{
	}

	/**
	 * 在触摸屏上滑动
	 */
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX,
			float distanceY) 
	{
		final int pointerCount1 = e1.getPointerCount();// 事件所占得指针数
		final int pointerCount2 = e2.getPointerCount();// 事件所占得指针数

		// Scrolls with more than one pointer are consumed without moving the view.
		if (pointerCount1 > 1 || pointerCount2 > 1)
		{
			return true;
		} 
		else 
		{
			synchronized (browser.lock) 
			{
				// Android reports each distance as the previous position minus the current one
				// since the last onScroll, so these sums grow while the finger moves left or up.
				browser.pendingX += distanceX;
				browser.pendingY += distanceY;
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
		
		if (browser.markNavigator != null)
		{
			switch (browser.markNavigator.hitTest(e)) 
			{
			case 1: // 上一个标记
				// A jump starts only while the loading indicator is empty, so taps made during a
				// running jump are ignored.
				if (browser.loadingIndicator.isEmpty()) 
				{
					browser.loadingIndicator.show("跳转到上一个标记");
					new Thread(browser.offsetJumpTask, "read previous mark ").start();
				}
				break;
			case 2: // 下一个标记
				if (browser.loadingIndicator.isEmpty()) 
				{
					browser.loadingIndicator.show("跳转到下一个标记");
					Runnable r = new ReadOffsetTask(browser);
					new Thread(r, "read next mark ").start();
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
}

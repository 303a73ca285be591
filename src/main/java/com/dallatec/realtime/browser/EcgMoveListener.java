/*
 * Receives AutoScroller callbacks for an EcgBrowserView, adding each scroll step to its pendingX
 * and reading the scroll speed from its browserCallback.
 */
package com.dallatec.realtime.browser;

import android.util.Log;

import com.dallatec.view.widget.AutoScroller;

final class EcgMoveListener implements AutoScroller.Listener 
{
	final EcgBrowserView browser;

	EcgMoveListener(EcgBrowserView onBrowserView) 
	{
		browser = onBrowserView;
	}

	@Override
	public final void onTick() 
	{
	}

	@Override
	public final void onScroll(float moveX) 
	{
		browser.pendingX += moveX;

		Log.e("EcgRealtimeRecordBrowser", "---moveX---:" + moveX);
	}

	@Override
	public final void onStart() 
	{
	}

	@Override
	public final void onStop() 
	{
	}

	@Override
	public final float getSpeed() 
	{
		return browser.browserCallback.getSpeed();
	}
}

package com.dallatec.realtime.browser;

import com.dallatec.view.widget.GestureCallback;

/**
 * A horizontal pinch changes the record's speed, a vertical one its gain, a diagonal pinch or a
 * tap in the zoom zone both; each change asks the browser to redraw from the same time, a speed
 * change to reload the trace at it too.
 */
final class EcgStateListener implements GestureCallback 
{
	final EcgBrowserView browser;

	EcgStateListener(EcgBrowserView onBrowserView)
	{
		browser = onBrowserView;
	}

	@Override
	public final void zoomInHorizontal()
	{
		browser.ecgData.zoomInFast();
		browser.needsOffsetReset = true;
		browser.needsRefresh = true;
	}

	@Override
	public final void zoomOutHorizontal() 
	{
		browser.ecgData.zoomIn();
		browser.needsOffsetReset = true;
		browser.needsRefresh = true;
	}

	@Override
	public final void zoomInVertical() 
	{
		browser.ecgData.zoomOutFast();
		browser.needsOffsetReset = true;
	}

	@Override
	public final void zoomOutVertical()
	{
		browser.ecgData.zoomOut();
		browser.needsOffsetReset = true;
	}

	@Override
	public final void zoomIn() 
	{
		zoomInHorizontal();
		zoomInVertical();
	}

	@Override
	public final void zoomOut() 
	{
		zoomOutHorizontal();
		zoomOutVertical();
	}

}

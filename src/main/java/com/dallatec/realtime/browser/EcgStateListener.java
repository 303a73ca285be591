package com.dallatec.realtime.browser;

import com.dallatec.view.widget.GestureCallback;

/**
 * The start of a drag or zoom asks for a refresh and redraw. Its end restarts the browser timer.
 */
final class EcgStateListener implements GestureCallback 
{
	final EcgBrowserView browser;

	EcgStateListener(EcgBrowserView onBrowserView)
	{
		browser = onBrowserView;
	}

	@Override
	public final void onDragStart()
	{
		browser.stateChanged = true;
		browser.ecgData.startDrag();
		browser.pendingRefresh = true;
		browser.pendingRedraw = true;
	}

	@Override
	public final void onDragEnd() 
	{
		browser.stateChanged = true;
		browser.ecgData.endDrag();
		browser.startTimer();
	}

	@Override
	public final void onZoomStart() 
	{
		browser.stateChanged = true;
		browser.ecgData.startZoom();
		browser.pendingRefresh = true;
		browser.pendingRedraw = true;
	}

	@Override
	public final void onZoomEnd()
	{
		browser.stateChanged = true;
		browser.ecgData.endZoom();
		browser.startTimer();
	}

	@Override
	public final void onReset() 
	{
		// A reset runs a full drag start and end cycle. A restart below runs a zoom cycle.
		browser.stateChanged = true;
		onDragStart();
		onDragEnd();
	}

	@Override
	public final void onRestart() 
	{
		onZoomStart();
		onZoomEnd();
	}

}

/*
 * Maps zoom gestures onto scale changes in the view's ecgData, and sets ignoreTouch for each one.
 * Horizontal steps then flag an offset reset and a refresh, while vertical steps call initHookA
 * instead.
 */
package com.dallatec.realtime.browser;

import com.dallatec.view.widget.GestureCallback;

final class ControlCallbacks implements GestureCallback {
	
	final EcgView browser;
	
	ControlCallbacks(EcgView ae) {
		browser = ae;
	}

	@Override
	public final void zoomOutHorizontal() {
		browser.ignoreTouch = true;
		// The step itself comes from ecgData.zoomIn; the flags only mark the view for a later
		// reset and redraw.
		browser.ecgData.zoomIn();
		browser.needsOffsetReset = true;
		browser.needsRefresh = true;
	}

	@Override
	public final void zoomOutVertical() {
		browser.ignoreTouch = true;
		browser.ecgData.zoomOut();
		// Vertical changes skip the offset reset and call initHookA directly.
		browser.initHookA();
	}

	@Override
	public final void zoomInHorizontal() {
		browser.ignoreTouch = true;
		browser.ecgData.zoomInFast();
		browser.needsOffsetReset = true;
		browser.needsRefresh = true;
	}

	@Override
	public final void zoomInVertical() {
		browser.ignoreTouch = true;
		browser.ecgData.zoomOutFast();
		browser.initHookA();
	}
	@Override
	public final void zoomOut() {
		browser.ignoreTouch = true;
		// A zoom out lowers speed, then gain, in that order.
		zoomOutHorizontal();
		zoomOutVertical();
	}

	@Override
	public final void zoomIn() {
		// A zoom in raises speed, then gain, in that order.
		zoomInHorizontal();
		// ignoreTouch is not set here because both called methods set it.
		zoomInVertical();
	}


}

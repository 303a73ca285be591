/*
 * Passes AutoScroller movement into the view's pendingMoveX and takes the scroll speed from the
 * browser callback. Start, stop and tick events do nothing.
 */
package com.dallatec.realtime.browser;

import android.util.Log;
import com.dallatec.view.widget.AutoScroller;

final class DragListener implements AutoScroller.Listener {

	final EcgView browser;
	
	DragListener(EcgView ae) {
		browser = ae;
	}
	@Override
	public final void onScroll(float distance) {
		// Adds to the same accumulator that touch scrolls use.
		browser.pendingMoveX += distance;
		Log.e("EcgRealtimeRecordBrowser","---moveX---:"+ distance);
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {

	}

	@Override
	public final float getSpeed() {
		return browser.browserCallback.getSpeed();
	}

	@Override
	public final void onTick() {
	}

}

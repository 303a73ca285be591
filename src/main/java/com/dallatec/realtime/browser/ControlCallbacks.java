package com.dallatec.realtime.browser;

import com.dallatec.view.widget.GestureCallback;

final class ControlCallbacks implements GestureCallback {
	
	final EcgView browser;
	
	ControlCallbacks(EcgView ae) {
		browser = ae;
	}

	@Override
	public final void onPrepareGesture() {
		// Every callback sets ignoreTouch before doing anything else.
		browser.ignoreTouch = true;
		browser.ecgData.initHookA();
		browser.needsOffsetReset = true;
		browser.needsRefresh = true;
	}

	@Override
	public final void onGestureEnd() {
		browser.ignoreTouch = true;
		browser.ecgData.stopTimer();
		browser.initHookA();
	}

	@Override
	public final void onRestart() {
		browser.ignoreTouch = true;
		browser.ecgData.isShowFps();
		browser.needsOffsetReset = true;
		browser.needsRefresh = true;
	}

	@Override
	public final void onFinish() {
		browser.ignoreTouch = true;
		browser.ecgData.drawToSurface();
		browser.initHookA();
	}
	@Override
	public final void onReset() {
		browser.ignoreTouch = true;
		// Reset runs the prepare step, then the gesture-end step, in that order.
		onPrepareGesture();
		onGestureEnd();
	}

	@Override
	public final void onCycle() {
		// A cycle runs restart, then finish, in that order.
		onRestart();
		onFinish();
	}


}

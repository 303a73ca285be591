/*
 * Per-frame callback for a SurfaceWaveformView's FrameLoop. Each onFrame locks the holder's
 * canvas, has the view draw into it and posts it; a null canvas skips the frame and any exception
 * is only printed.
 */
package com.dallatec.view;

import android.graphics.Canvas;

final class SurfaceFrameListener implements FrameLoop.FrameListener {
	SurfaceFrameListener(SurfaceWaveformView v) {
		view = v;
	}

	@Override
	public final void onPrepare() {
	}

	@Override
	public final void onFrame() {
		Canvas c = null;

		try {
			c = view.holder.lockCanvas(null);
			if (c != null) {
				c.save();
				view.drawFrame(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				view.holder.unlockCanvasAndPost(c);
		}
	}

	@Override
	public final void onStop() {
	}

	final SurfaceWaveformView view;
}

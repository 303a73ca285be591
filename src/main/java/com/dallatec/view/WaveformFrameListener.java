/*
 * Frame callbacks for a WaveformView's double buffering. onPrepare sizes the back bitmap to the
 * view, onFrame draws the next frame into it, and onStop either hands it over for display or frees
 * both bitmaps.
 */
package com.dallatec.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;

final class WaveformFrameListener implements FrameLoop.FrameListener {
	WaveformFrameListener(WaveformView v) {
		view = v;
	}

	@Override
	public final void onPrepare() {
		WaveformView v = view;
		int newW = v.getWidth();
		int newH = v.getHeight();

		if (v.backBitmap != null) {
			int w = v.backBitmap.getWidth();
			int h = v.backBitmap.getHeight();
			// The old buffer is recycled only after a replacement was allocated, so a failed
			// allocation keeps the old one.
			if (w != newW || h != newH) {
				Bitmap b = WaveformView.createBuffer(newW, newH);
				if (b != null) {
					v.backBitmap.recycle();
					v.backBitmap = null;
					v.backBitmap = b;
				}
			}
		} else {
			Bitmap b = WaveformView.createBuffer(newW, newH);
			if (b != null)
				v.backBitmap = b;
		}
	}

	@Override
	public final void onFrame() {
		WaveformView v = view;
		Bitmap b = v.backBitmap;
		if (b != null) {
			v.drawFrame(new Canvas(b));
		}
	}

	@Override
	public final void onStop() {

		// If the timer was attached, we post a request to display the buffer.
		FrameScheduler s = view.timer;
		// stopTimer and haltTimer null the view's timer before stopping its loop, so a null here
		// frees both buffers instead of swapping them.
		if (s == null) {
			if (view.displayBitmap != null) {
				view.displayBitmap.recycle();
				view.displayBitmap = null;
			}
			if (view.backBitmap != null) {
				view.backBitmap.recycle();
				view.backBitmap = null;
			}
		} else {
			// The swap lets onDraw blit the finished frame while the next one goes into the other
			// bitmap; a redraw is then posted for the next animation frame.
			Bitmap tmp = view.displayBitmap;
			view.displayBitmap = view.backBitmap;
			view.backBitmap = tmp;
			s.pendingEvent = 2;
			ViewCompat.postInvalidateOnAnimation(view);
		}
	}

	final WaveformView view;
}

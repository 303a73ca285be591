/*
 * Render loop run on a ThreadedSurfaceView's own thread. While the view's running flag is set, it
 * locks the holder's canvas when the surface is valid, counts and posts the frame, recomputes the
 * measured rate and sleeps to hold the frame delay. All timing and flag state lives in the view's
 * fields, which this loop reads and writes directly.
 */
package com.dallatec.view;

import android.graphics.Canvas;
import android.view.Surface;

final class RenderRunnable implements Runnable {

	RenderRunnable(ThreadedSurfaceView v) {
		view = v;
	}

	@Override
	public final void run() {
		Canvas c;
		while (view.running) {
			if (view.lastFpsTime == 0)
				view.lastFpsTime = System.currentTimeMillis();
			if (view.lastFrameTime == 0)
				view.lastFrameTime = System.currentTimeMillis();
			if (!view.needsRedraw ) continue;
			if(!view.running) continue;

			c = null;
			try {
				if (view.running) {
					Surface s = view.holder.getSurface();
					if (s != null && s.isValid()) {
						c = view.holder.lockCanvas(null);
					}
				}
				if (c != null) {
					c.save();
					view.frameCounter++;
				}
				view.needsRedraw = false;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null){
					// A locked canvas is always posted, even once surfaceDestroyed has cleared the
					// flag: until then the surface stays locked and its teardown waits.
					synchronized (view.holder) {
						view.holder.unlockCanvasAndPost(c);
					}
				}
				view.needsRedraw = false;
			}
			// Once a frame has gone through, the flag is set again here, so every later pass
			// redraws until surfaceDestroyed clears running.
			view.needsRedraw = true;
			long time = System.currentTimeMillis();
			// Example: targetFps 30 and 30 frames over 1.25 s give 24.0 after rounding to one
			// decimal.
			if (view.frameCounter>=  view.targetFps) {
				// Elapsed time between last calculation and now
				float divider = (time - view.lastFpsTime) / 1000f;
				if (divider == 0)
					divider = 1;
				// Get the FPS
				view.fps = view.frameCounter/ divider ;
				view.fps = Math.round(view.fps * 10) / 10f;
				view.lastFpsTime = time;
				view.frameCounter = 0;
			}
			long sleepTime = time - view.lastFrameTime;
			view.lastFrameTime = time;
			// With frameDelayMs 33 and 10 ms spent, it sleeps 23 ms; at or past the delay it
			// sleeps just 1 ms.
			if (sleepTime < view.frameDelayMs)
				sleepTime =  view.frameDelayMs - sleepTime;
			else
				sleepTime = 1;

			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException err) {
				err.printStackTrace();
			}

			view.lastFrameTime = System.currentTimeMillis();
		}
	}

	final ThreadedSurfaceView view;

}

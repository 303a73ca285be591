/*
 * Abstract SurfaceView that owns a dedicated render thread. surfaceCreated sets running and starts
 * a RenderRunnable on a thread named after the view. surfaceDestroyed clears running and
 * needsRedraw under the holder's lock, which the loop also takes while posting a canvas. Rate and
 * timing live in package fields shared by both threads: setFPS sets targetFps and frameDelayMs,
 * and the loop updates fps, frameCounter and the two timestamps.
 */
package com.dallatec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

public abstract class ThreadedSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public abstract void initData();


	protected Paint paint = new Paint();


	protected int columns;
	protected int maxWidth = Integer.MAX_VALUE;
	protected int maxHeight = Integer.MAX_VALUE;
	protected int defaultWidth = 800;
	protected int defaultHeight = 480;

	private Thread renderThread;
	/**
	 * Measured rate, recomputed by the loop each time frameCounter reaches targetFps.
	 */
	float fps= 0;
	/**
	 * Loop condition for the render thread; surfaceCreated only starts a thread while it is false.
	 */
	boolean running = false;
	/**
	 * Gate for a loop pass: it starts false, is cleared while a frame is locked and posted, and is
	 * set true again afterwards.
	 */
	boolean needsRedraw = false;
	long lastFpsTime = 0;
	long frameCounter = 0;
	long targetFps = 25;
	/**
	 * Minimum milliseconds per frame, 1000 / targetFps; the loop sleeps away whatever a pass
	 * leaves of it.
	 */
	long frameDelayMs = 0;
	/**
	 * Time the previous pass ended, taken after its sleep, so the next pass measures only its own
	 * work.
	 */
	long lastFrameTime = 0;
	int frameTick = 0;
	protected int drawCount=0;
	protected TextView fpsView;
	protected TextView ageView;
	protected TextView titleView;

	private ThreadedSurfaceView(Context context) {
		this(context, null);
	}

	private void requestRedraw() {
		needsRedraw = true;
	}



	/**
	 * Same sizing rule as the other views: EXACTLY takes the spec size, AT_MOST the smallest of
	 * default, spec and maxSize, and UNSPECIFIED the default capped by maxSize.
	 */
	private static int measureSize(int defSize, int maxSize, int measSpec) {
		int result = defSize;
		int sz = MeasureSpec.getSize(measSpec);
		switch (MeasureSpec.getMode(measSpec)) {
		case MeasureSpec.UNSPECIFIED:
			result = Math.min(defSize, maxSize);
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(Math.min(defSize, sz), maxSize);
			break;
		case MeasureSpec.EXACTLY:
			result = sz;
			break;
		default:
			break;
		}
		return result;
	}

	String name;

	SurfaceHolder holder;



	public abstract void updateFrameData() ;

	public abstract void drawFrame() ;

	private ThreadedSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}



	/**
	 * Rounds to one decimal: 12.345 becomes 123.45, rounds to 123 and returns 12.3.
	 */
	private static float roundFloat(float number) {
        long tmp = Math.round(number*10);
        return (float) tmp/10;
    }

	private ThreadedSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		holder = getHolder();
		holder.addCallback(this);
		setKeepScreenOn(true);
		setFocusable(true);
		// Sets targetFps to 30 and frameDelayMs to 33, replacing the field's initial 25.
		setFPS(30);
		setZOrderOnTop(false);
		setZOrderMediaOverlay(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	public abstract void onResume();

	public abstract void onPause();

	/** Draws a single frame when one is requested and throttles to the target rate. */
	private void renderFrame() {
		Canvas c = null;
		if (lastFpsTime == 0)
			lastFpsTime = System.currentTimeMillis();
		if (lastFrameTime == 0)
			lastFrameTime = System.currentTimeMillis();
		// This is one pass of the RenderRunnable loop body on the caller's thread, sleep included,
		// so a call can block for up to frameDelayMs.
		if (needsRedraw && running) {
			try {
				if (running) {
					Surface s = holder.getSurface();
					if (s != null && s.isValid()) {
						c = holder.lockCanvas(null);
					}
				}
				if (c != null) {
					c.save();
					frameCounter++;
				}
				needsRedraw = false;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null){
					synchronized (holder) {
						holder.unlockCanvasAndPost(c);
					}
				}
				needsRedraw = false;
			}
			needsRedraw = true;
			long time = System.currentTimeMillis();
			if (frameCounter>= targetFps) {
				// Elapsed time between last calculation and now
				float divider = (time - lastFpsTime) / 1000f;
				if (divider == 0)
					divider = 1;
				// Get the FPS
				fps = frameCounter/ divider ;
				fps = Math.round(fps * 10) / 10f;
				lastFpsTime = time;
				frameCounter = 0;
			}
			long sleepTime = time - lastFrameTime;
			lastFrameTime = time;
			if (sleepTime < frameDelayMs)
				sleepTime = frameDelayMs - sleepTime;
			else
				sleepTime = 1;

			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException err) {
				err.printStackTrace();
			}

			lastFrameTime = System.currentTimeMillis();
		}
	}

	private static void noop() {}

	public float getFPS() {
		return fps;
	}

	private void setTextViews(TextView v1,TextView v2, TextView v3){
		fpsView=v1;
		ageView=v2;
		titleView=v3;
	}

	public String getName() {
		return name == null ? getClass().getSimpleName() : name;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
	}

	public void setFPS(long f) {
		targetFps = f;
		// Integer division: 30 gives 33 ms and 60 gives 16 ms. An f of zero throws
		// ArithmeticException, and above 1000 the delay is 0, so the loop sleeps just 1 ms per
		// frame.
		frameDelayMs = 1000/ targetFps;

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureSize(defaultWidth, maxWidth,
				widthMeasureSpec), measureSize(defaultHeight, maxHeight,
				heightMeasureSpec));
	}


	/** Enable transparent drawing on top of another layer */
	public void setIsTop(boolean onTop) {
		setZOrderOnTop(onTop);
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		new StringBuilder("surfaceCreated_________threadIsAlive:").append(running);

		// While running stays set, repeated surfaceCreated calls start no further thread.
		if (!running) {
			running = true;
			renderThread = new Thread(new RenderRunnable(this), getName());
			renderThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		getName();
	}

	public long getmFramePerSec() {
		return targetFps;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		getName();
		// This lock is the one the render loop holds while posting. Once this block exits, the
		// loop posts the canvas it may hold and then stops.
		synchronized (this.holder) {
			running = false;
			needsRedraw = false;
		}
	}

	private boolean showFps = false;
	/**
	 * @return the isShowFPS
	 */
	private boolean isShowFps() {
		return showFps;
	}

	/**
	 * @param isShowFPS the isShowFPS to set
	 */
	public void setShowFPS(boolean isShowFPS) {
		this.showFps = isShowFPS;
	}



}

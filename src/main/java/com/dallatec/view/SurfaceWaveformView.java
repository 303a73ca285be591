/*
 * Abstract SurfaceView that draws an ECG waveform at a set rate. Each surfaceCreated replaces any
 * existing FrameLoop with a new one at the stored rate, whose listener calls drawFrame on a locked
 * canvas each frame. surfaceDestroyed stops that loop and calls release. getDrawingEcgImage reuses
 * drawFrame to render a snapshot off-screen.
 */
package com.dallatec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class SurfaceWaveformView extends SurfaceView implements SurfaceHolder.Callback {

	public abstract void initResources();

	public Paint paint = new Paint();

	public int sampleCount = 100;
	protected int lineSpacing = 10;
	protected int maxWidth = Integer.MAX_VALUE;
	protected int maxHeight = Integer.MAX_VALUE;
	protected int defaultWidth = 800;
	public int defaultHeight = 480;

	private SurfaceWaveformView(Context context) {
		this(context, null);
	}

	private static void initHook() {
	}

	private static void stopTimer() {
	}

	private boolean isShowFps() {
		return showFps;
	}


	private void drawToSurface() {
		Canvas c = null;

		try {
			c = holder.lockCanvas(null);
			if (c != null) {
				c.save();
				drawFrame(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				holder.unlockCanvasAndPost(c);
		}
	}

	/**
	 * Example with defSize 800: UNSPECIFIED gives 800 capped by maxSize, AT_MOST 600 gives 600,
	 * and EXACTLY 1024 gives 1024 even above maxSize.
	 */
	protected int measureSize(int defSize, int maxSize, int measSpec) {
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

	public abstract void drawFrame(Canvas c);

	public SurfaceWaveformView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private SurfaceWaveformView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Overrides the field's initial 100, so sampleCount starts at zero.
		sampleCount = 0;
		// The ECG paper scale comes from this screen's size and density.
		android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenScale.getInstance().setScaled(dm.widthPixels, dm.heightPixels, dm.xdpi, dm.ydpi);
		holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
		// No loop exists yet, so this only stores 50 for surfaceCreated to apply.
		setFPS(50);
		setZOrderOnTop(false);
		// The transparent format and media-overlay order put this surface above a regular surface
		// view but behind the window, so undrawn pixels show what lies beneath.
		setZOrderMediaOverlay(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	public abstract void pause();

	public float getFPS() {
		FrameLoop s = timer;
		// Returns the loop's fps value, or 0 while no loop has been created.
		return s == null ? 0 : s.fps;
	}

	public String getName() {
		return name == null ? getClass().getSimpleName() : name;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
						 int bottom) {
	}

	/**
	 * The rate is kept so a loop created later in surfaceCreated starts with it, and is also
	 * forwarded to a live loop.
	 */
	public void setFPS(int maxFPS) {
		fps = maxFPS;
		FrameLoop s = timer;
		if (s != null)
			s.setTargetFps(maxFPS);
	}

	/**
	 * Unlike setFPS, the interval is not stored, so a value set before surfaceCreated has no
	 * effect on the loop created there.
	 */
	protected void setmSetMaxSleepMS(long mSetMaxSleepMS) {
		FrameLoop loop = timer;
		if (loop != null) {
			loop.setFrameIntervalMs(mSetMaxSleepMS);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureSize(defaultWidth, maxWidth,
				widthMeasureSpec), measureSize(defaultHeight, maxHeight,
				heightMeasureSpec));
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * One listener instance serves every FrameLoop this view creates.
	 */
	FrameLoop.FrameListener listener = new SurfaceFrameListener(this);
	private FrameLoop timer;
	private Handler handler;
	private int fps = 0;

	public void onPrepare() {
	}

	public abstract void release();

	public abstract void updateData();


	public void setIsTop(boolean onTop) {
		setZOrderOnTop(onTop);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Stopping the old loop first keeps a single loop drawing to this holder.
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		timer = new FrameLoop(getContext());
		timer.setTargetFps(fps);
		timer.start(listener);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		getName();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		getName();
		if (timer != null)
			timer.stop();
		release();
	}

	private boolean showFps = false;

	/**
	 * Renders drawFrame into a new ARGB_8888 bitmap of the current view size; only an
	 * OutOfMemoryError is caught, which yields null.
	 */
	public Bitmap getDrawingEcgImage() {
		Bitmap mEcgImage = null;
		try {
			mEcgImage = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(mEcgImage);
			mCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
			drawFrame(mCanvas);
		} catch (OutOfMemoryError e) {
			mEcgImage = null;
		}
		return mEcgImage;
	}

	public void setShowFPS(boolean isShowFPS) {
		this.showFps = isShowFPS;
	}

	/**
	 * Returns the loop's targetFps rather than the fps value getFPS reads, or 0 without a loop.
	 */
	public long getmFramePerSec() {
		FrameLoop s = timer;
		return s == null ? 0 : s.targetFps;
	}
}

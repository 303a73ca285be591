package com.dallatec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * A View that draws waveforms through drawFrame. It paints directly in onDraw, or shows a bitmap
 * that WaveformFrameListener fills and swaps in. Subclasses supply the drawing and the data.
 */
public abstract class WaveformView extends View {

	public abstract void initResources();

	public Paint paint = new Paint();
	FrameScheduler timer;
	private Handler handler;


	public int sampleCount = 100;
	protected int lineSpacing = 10;
	protected int maxWidth = Integer.MAX_VALUE;
	protected int maxHeight = Integer.MAX_VALUE;
	protected int defaultWidth = 800;
	public int defaultHeight = 480;

	private WaveformView(Context context) {
		this(context, null);
	}

	private void startTimer() {
		if (timer != null) {
			timer.loop.stop();
			timer = null;
		}
		// Any existing scheduler is stopped first, so two loops never feed the same buffers. Its
		// counters are zeroed before it starts.
		timer = new FrameScheduler(getContext());
		timer.setFrameRate(fps);
		timer.callback = listener;

		timer.frameCount = 0;
		timer.firstTickTime = 0;
		timer.state = 0;
		timer.pendingEvent = 0;
		timer.lastFpsTime = 0;
		timer.lastFpsFrames = 0;
		timer.loop.start(new FrameScheduler.SchedulerListener(timer));
	}

	private void stopTimer() {
		getName();
		// The field is cleared before the loop stops. WaveformFrameListener.onStop takes a null
		// timer as the cue to recycle both bitmaps instead of swapping them.
		FrameScheduler s = timer;
		timer = null;
		if (s != null)
			s.loop.stop();
		release();
	}

	private void haltTimer() {
		getName();
		FrameScheduler s = timer;
		timer = null;
		if (s != null)
			s.loop.stop();
		release();
	}

	private void ensureBackBuffer(int newW, int newH) {
		if (backBitmap != null) {
			int w = backBitmap.getWidth();
			int h = backBitmap.getHeight();
			if (w != newW || h != newH) {
				Bitmap b = createBuffer(newW, newH);
				if (b != null) {
					// The old buffer is recycled only once a replacement exists, so a failed
					// allocation keeps the previous size.
					backBitmap.recycle();
					backBitmap = null;
					backBitmap = b;
				}
			}
		} else {
			Bitmap b = createBuffer(newW, newH);
			if (b != null)
				backBitmap = b;
		}
	}

	private void resizeBackBuffer() {
		int newW = getWidth();
		int newH = getHeight();

		if (backBitmap != null) {
			int w = backBitmap.getWidth();
			int h = backBitmap.getHeight();
			if (w != newW || h != newH) {
				Bitmap b = createBuffer(newW, newH);
				if (b != null) {
					backBitmap.recycle();
					backBitmap = null;
					backBitmap = b;
				}
			}
		} else {
			Bitmap b = createBuffer(newW, newH);
			if (b != null)
				backBitmap = b;
		}
	}

	private static void noop() {
	}

	/**
	 * EXACTLY takes the parent's size and ignores maxSize. AT_MOST takes the least of default,
	 * limit and max. UNSPECIFIED takes the lesser of default and max. Default 800 with AT_MOST 600
	 * gives 600.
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

	/**
	 * Returns an RGB_565 bitmap of w by h cleared to transparent. Returns null when either side is
	 * not positive or memory runs out, and callers then keep their current buffer.
	 */
	static Bitmap createBuffer(int w, int h) {

		Bitmap b = null;

		if (w > 0 && h > 0) {
			try {
				b = Bitmap.createBitmap(w, h,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(b);
				canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
			} catch (OutOfMemoryError e) {
				b = null;
			}
		}
		return b;
	}

	private boolean isShowFps() {
		return showFps;
	}

	public abstract void drawFrame(Canvas c);

	private void drawToBuffer() {
		Bitmap b = backBitmap;
		if (b != null) {
			Canvas c = new Canvas(b);
			drawFrame(c);
		}
	}

	public float getFPS() {
		return getmFramePerSec();
	}

	public String getName() {
		return name == null ? getClass().getSimpleName() : name;
	}

	public WaveformView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private WaveformView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Instances made through these constructors start with sampleCount 0, not the field's 100.
		sampleCount = 0;
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		setKeepScreenOn(true);
		setFocusable(true);
		// The rate is only stored here, because no scheduler exists yet. startTimer applies it.
		setFPS(50);
	}

	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		getName();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode()) {
			drawFrame(canvas);
		} else {
			// The swapped-in display bitmap is preferred. Until one exists, the frame is drawn
			// directly.
			Bitmap b = displayBitmap;
			if (b != null)
				canvas.drawBitmap(b, 0, 0, paint);
			else
				drawFrame(canvas);
			FrameScheduler s = timer;
			if (s != null) {
				s.pendingEvent = 3;
				s.frameCount++;
			}

		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) {
			onSurfaceChanged(null, 0, getWidth(), getHeight());
		}
	}

	protected void setmSetMaxSleepMS(long mSetMaxSleepMS) {
		// Turns a frame interval into a rate: 20 ms gives 50 fps. Intervals above 1000 ms give 0.
		// An interval of 0 gives float infinity, which the int cast turns into Integer.MAX_VALUE.
		setFPS((int) (1000f / mSetMaxSleepMS));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureSize(defaultWidth, maxWidth,
				widthMeasureSpec), measureSize(defaultHeight, maxHeight,
				heightMeasureSpec));
	}

	/**
	 * Stored so a scheduler created later picks it up, and pushed at once to one that is running.
	 */
	public void setFPS(int maxFPS) {
		fps = maxFPS;
		FrameScheduler s = timer;
		if (s != null)
			s.setFrameRate(maxFPS);
	}

	public abstract void pause();

	public abstract void release();

	public abstract void updateData();

	public void setName(String name) {
		this.name = name;
	}

	FrameLoop.FrameListener listener = new WaveformFrameListener(this);
	String name;
	private int fps = 0;

	private void startTimer2() {
		if (timer != null) {
			timer.loop.stop();
			timer = null;
		}
		timer = new FrameScheduler(getContext());
		timer.setFrameRate(fps);
		timer.callback = listener;

		timer.frameCount = 0;
		timer.firstTickTime = 0;
		timer.state = 0;
		timer.pendingEvent = 0;
		timer.lastFpsTime = 0;
		timer.lastFpsFrames = 0;
		timer.loop.start(new FrameScheduler.SchedulerListener(timer));
	}

	public void onPrepare() {
	}

	Bitmap displayBitmap = null;

	/** The buffer drawn into. */
	Bitmap backBitmap = null;

	private boolean showFps = false;

	/**
	 * Renders a fresh ARGB_8888 snapshot at the current view size. Only OutOfMemoryError is turned
	 * into a null result.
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

	/**
	 * @param isShowFPS
	 *            the isShowFPS to set
	 */
	public void setShowFPS(boolean isShowFPS) {
		this.showFps = isShowFPS;
	}

	public float getmFramePerSec() {
		FrameScheduler s = timer;
		// Reports 0 while no scheduler is attached.
		return s == null ? 0 : s.fps;
	}
}

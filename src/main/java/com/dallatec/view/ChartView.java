/*
 * Abstract base for custom chart views: it sizes itself between minimum and maximum dimensions
 * during measurement, can draw a gray frames-per-second label at the top centre, and keeps an
 * animation loop going. While the drawing flag is set, each onDraw counts a frame, recomputes the
 * rate in the shared FpsLimiter about once a second and posts another invalidate for the next
 * animation frame, so the view redraws continuously until stopDrawing clears the flag.
 * startFpsCount sets the flag, triggers the first redraw and zeroes the counter. Subclasses supply
 * begin, end, refresh, update and prepare.
 */
package com.dallatec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public abstract class ChartView extends View {
    
    private String customName;

    protected Paint paint = new Paint();
    /**
     * Horizontal shift applied to the fps label; the constructor resets it to 0.
     */
    protected int gridOffset = 100;
    protected int textSize = 10;

    private FpsLimiter fpsCounter = new FpsLimiter();

    protected int maxWidth = Integer.MAX_VALUE;
    protected int maxHeight = Integer.MAX_VALUE;
    protected int minWidth = 800;
    protected int minHeight = 480;

    private int fpsTarget = 0;
    private boolean showFps = false;

    private Handler handler = new Handler();
    private boolean drawing = false;
    
    private ChartView(Context context) {
        this(context, null, (byte) 0);
    }

    private ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, (byte) 0);
    }

    /**
     * All constructors funnel here, and the byte parameter only sets this signature apart. The
     * view is made focusable and the frame target is set to 50 per second.
     */
    private ChartView(Context context, AttributeSet attrs, byte ignored) {
        super(context, attrs, 0);
        gridOffset = 0;
        setFocusable(true);
        setFPS(50);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST takes the smallest of min, the offered size and
     * max, and UNSPECIFIED takes the smaller of min and max. With min 800 and the default max,
     * AT_MOST 600 gives 600, AT_MOST 1000 gives 800 and UNSPECIFIED gives 800. Any other mode
     * returns min.
     */
    private static int resolveSize(int min, int max, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);

        int size = MeasureSpec.getSize(measureSpec);
        int result = min;

        switch (mode) {
        case MeasureSpec.AT_MOST:
            result = Math.min(min, size);
            result = Math.min(result, max);
            break;
        case MeasureSpec.EXACTLY:
            result = size;
            break;
        case MeasureSpec.UNSPECIFIED:
            result = Math.min(min, max);
            break;
        }

        return result;
    }

    /**
     * Resets the shared paint before styling it, so anything a subclass left on it is lost. The
     * text baseline sits at y = textSize, which puts the label at the top edge, centred
     * horizontally and shifted left by gridOffset.
     */
    private void drawFps(Canvas canvas) {
        if (showFps) {
            paint.reset();
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            String text = "fps:" + getFPS();
            canvas.drawText(text, getLeft() + getWidth() / 2 - gridOffset, textSize, paint);
        }
    }

    /**
     * Returns a blank, fully transparent ARGB bitmap the size of the view, or null when memory
     * runs out; nothing of the chart is drawn into it.
     */
    public Bitmap getDrawingEcgImage() {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        } catch (OutOfMemoryError e) {
            b = null;
        }
        return b;
    }

    public float getFPS() {
        return fpsCounter.fps;
    }

    public String getName() {
        return null == customName ? getClass().getSimpleName() : customName;
    }

    /**
     * Same rate as getFPS, truncated toward zero to a whole number.
     */
    public long getmFramePerSec() {
        return (long) fpsCounter.fps;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips all work in the layout editor preview.
        if (isInEditMode()) {
            return;
        }

        if (!drawing) {
            return;
        }

        drawFps(canvas);

        if (drawing) {
            // count frames and refresh the fps value about once per second
            FpsLimiter counter = fpsCounter;
            long now = System.currentTimeMillis();
            if (counter.lastFrameTime == 0L) {
                counter.lastFrameTime = now;
            }
            if (counter.fpsWindowStart == 0L) {
                counter.fpsWindowStart = now;
            }
            counter.lastFrameTime = now;
            counter.frameCount++;
            // The window restarts once more than 1000 ms have passed; for example, 55 frames over
            // 1100 ms gives a rate of 50.
            long elapsed = now - counter.fpsWindowStart;
            if (elapsed > 1000L) {
                counter.fps = counter.frameCount * 1000 / elapsed;
                counter.frameCount = 0;
                counter.fpsWindowStart = now;
            }
            // Re-posting from inside onDraw keeps the loop running; once drawing is false, the
            // next onDraw returns early and no further frame is requested.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(minWidth, maxWidth, widthMeasureSpec);
        int height = resolveSize(minHeight, maxHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setFPS(int fps) {
        fpsTarget = fps;
        fpsCounter.setTargetFps(fpsTarget);
    }

    public void setName(String name) {
        customName = name;
    }

    public void setShowFPS(boolean setShowFps) {
        showFps = setShowFps;
    }

    /**
     * Converts a frame interval in milliseconds into a target rate by integer division: 20 ms
     * gives 50 and 30 ms gives 33. An interval of 0 throws ArithmeticException.
     */
    protected void setmSetMaxSleepMS(long mSleepTime) {
        fpsCounter.setTargetFps(1000 /(int)mSleepTime);
    }
    
    private boolean isShowFps() {
        return showFps;
    }
    
    private static void noOp() {
    }
    
    public abstract void begin();

    public abstract void end();

    public abstract void refresh();

    public abstract void update();

    public abstract void prepare();
    
    /**
     * Schedules a redraw of the view on the next animation frame.
     */
    private void invalidateView() {
      ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Stops the drawing loop.
     */
    private void stopDrawing() {
      if (drawing) drawing = false;
    }
    
    /**
     * Resetting both timestamps to 0 makes the next onDraw begin a fresh measuring window at its
     * own time.
     */
    private void startFpsCount() {
        if (!drawing) {
            drawing = true;
            this.invalidateView();
        }
        FpsLimiter counter = fpsCounter;
        counter.lastFrameTime = 0L;
        counter.fpsWindowStart = 0L;
        counter.fps = 0.0F;
        counter.frameCount = 0;
    }
    
    private void touchName() {
        this.getName();
    }
    
}

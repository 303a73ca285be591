/*
 * Abstract base view that redraws itself repeatedly and measures its own frame rate. Each onDraw()
 * counts a frame, recomputes fps after framePerSec frames, and posts the next invalidation 20 ms
 * later. onMeasure() sizes the view from default, maximum and parent-given sizes. Subclasses
 * supply renderFrame(), update(), startAnim(), stopAnim() and resetLayout(). The SurfaceHolder
 * destroy callback clears the frame flags.
 */
package com.dallatec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

/**
 * 带帧率统计的View抽象类，实现SurfaceHolder.Callback
 * 每次onDraw后延时20ms重绘
 * 通过setFPS这个方法设置帧率
 * 组建可以实现renderFrame 方法进行绘制
 * 组建可以实现update方法进行状态更新
 * 如果是动画可以实现startAnim 和stopAnim方法进行启动和停止
 */
public abstract class FpsSurfaceView extends View implements SurfaceHolder.Callback {

    protected int padding;
    protected Paint paint = new Paint();

    // 高宽-小于此值
    protected int maxWidth = Integer.MAX_VALUE;
    /**
     * Upper limits applied by defaultSizeHelper for UNSPECIFIED and AT_MOST specs; an EXACTLY spec
     * ignores them.
     */
    protected int maxHeight = Integer.MAX_VALUE;

    /**
     * Preferred size requested when the parent leaves room for it.
     */
    protected int defaultWidth = 800;
    protected int defaultHeight = 480;

    // 界面显示-fps信息
    protected TextView fpsText;
    protected TextView nameText;
    // 组件状态信息-status
    protected TextView infoText;

    /**
     * Last measured rate, rounded to 0.1 and returned by getFPS(); stays 0 until the first full
     * sample.
     */
    private float fps = 0;
    boolean frameReady;

    // fps 计算相关变量
    private long fpsStartTime = 0;
    /**
     * Frames counted since fpsStartTime; reset to 0 whenever fps is recomputed.
     */
    private long frameCount = 0;

    // 设置的帧率
    private long framePerSec = 25;

    // 显示与更新控制相关变量
    private long timeStampUpdate = 0;

    // 时间间隔
    private long interval = 0;

    private SurfaceHolder holder;

    boolean surfaceCreated;

    // 名称
    String customName;

    private boolean showFps = false;

    int drawCount = 0;

    protected int margin = 0;

    /**
     * Rounds to one decimal: 24.96 becomes round(249.6) = 250, then 25.0.
     */
    private static float round_to(float val) {
        val = Math.round(val * 10) / 10.0F;
        return val;
    }

    /**
     * Picks one dimension. With default 800 and no maximum, AT_MOST 600 gives 600, UNSPECIFIED
     * gives 800, and EXACTLY 1024 gives 1024 even if that is past maxWidth.
     */
    private static int defaultSizeHelper(final int def_w,
                                         final int maxWidth, int widthMeasureSpec) {

        final int specMode = MeasureSpec.getMode(widthMeasureSpec);
        final int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int ret = def_w;
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                ret = Math.min(ret, maxWidth);
                break;
            case MeasureSpec.AT_MOST:
                ret = Math.min(ret, specSize);
                ret = Math.min(ret, maxWidth);
                break;
            case MeasureSpec.EXACTLY:
                ret = specSize;
                break;
        }
        return ret;

    }

    private void setupLabels(TextView fps, TextView name, TextView info) {
        this.fpsText = fps;
        this.nameText = name;
        this.infoText = info;
    }

    private void setupView() {
        this.setBackgroundColor(Color.WHITE); // 设置背景颜色
        this.setDrawingCacheEnabled(true);
    }

    private FpsSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setupView();
    }

    private FpsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.setupView();
    }

    private FpsSurfaceView(Context context) {
        super(context, null, 0);
        this.setupView();
    }

    private void refresh() { // 刷新
        this.postInvalidate();
    }

    // 是否显示帧率
    private boolean isShowFps() {
        return showFps;
    }

    /**
     * Does the same frame counting as onDraw() but posts no redraw.
     */
    private void updateFps() {
        // 1 绘图前

        if (fpsStartTime == 0) { // 计算帧率的起始时间
            fpsStartTime = System.currentTimeMillis();
        }

        if (timeStampUpdate == 0) {
            timeStampUpdate = System.currentTimeMillis();
        }

        // 2 绘图
        frameCount += 1; // 在绘图前加1,绘图之延时后,定为1帧
        frameReady = false;
        long timeStampNow = System.currentTimeMillis();
        // The sample closes after framePerSec frames rather than after a fixed time: 25 frames
        // spread over 1250 ms give 20.0 fps.
        if (frameCount >= framePerSec) {
            long startTime = fpsStartTime;
            long elapsedSeconds = timeStampNow - startTime;
            float elapsed = elapsedSeconds / 1000F;
            // If the frames arrive within the same millisecond, this would divide by zero. The
            // window is therefore counted as one second, and fps equals frameCount.
            if (elapsed == 0.0f) {
                elapsed = 1;
            }
            fps = frameCount / elapsed;

            fps = round_to(fps);

            fpsStartTime = timeStampNow;
            frameCount = 0;
        }

        timeStampUpdate = timeStampNow;

        timeStampUpdate = System.currentTimeMillis();
    }

    private static void render_test() {
    }

    /**
     * abstract
     * 需要实现的方法
     */
    // 设置屏幕显示
    public abstract void renderFrame();

    // 更新组视数据
    public abstract void update();

    public abstract void startAnim();

    public abstract void stopAnim();

    public abstract void resetLayout();

    /**
     * draw
     */

    @Override
    protected void onDraw(Canvas canvas) {
        // 1 绘图前
        if (fpsStartTime == 0) { // 计算帧率的起始时间
            fpsStartTime = System.currentTimeMillis();
        }

        if (timeStampUpdate == 0) {
            timeStampUpdate = System.currentTimeMillis();
        }

        // 2 绘图
        frameCount += 1; // 在绘图前加1,绘图之延时后,定为1帧
        frameReady = false;
        long timeStampNow = System.currentTimeMillis();
        if (frameCount >= framePerSec) {
            long startTime = fpsStartTime;
            long elapsedSeconds = timeStampNow - startTime;
            float elapsed = elapsedSeconds / 1000F;
            if (elapsed == 0.0f) {
                elapsed = 1;
            }
            fps = frameCount / elapsed;

            fps = round_to(fps);

            fpsStartTime = timeStampNow;
            frameCount = 0;
        }

        timeStampUpdate = timeStampNow;

        timeStampUpdate = System.currentTimeMillis();

        // 3 延时后重绘
        this.postInvalidateDelayed(20);
    }

    /**
     * Left empty: the view has no children to place.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are each sized against their own default and maximum.
        final int width = defaultSizeHelper(defaultWidth, maxWidth,
                widthMeasureSpec);
        final int height = defaultSizeHelper(defaultHeight, maxHeight,
                heightMeasureSpec);
        setMeasuredDimension(width, height);

    }

    public float getFPS() {
        return fps;
    }

    /**
     * framePerSec only sets how many frames make up one fps sample; the redraw pace comes from the
     * fixed 20 ms delay in onDraw(). A value of 0 throws ArithmeticException at the division,
     * after framePerSec has already been stored.
     */
    public void setFPS(long fps) {

        framePerSec = fps;
        interval = 1000L / fps;
    }

    public String getName() {
        // Without a custom name, the simple class name of the concrete subclass is used.
        if (customName == null)
            return this.getClass().getSimpleName();
        else
            return customName;

    }

    public void setName(String name) {

        this.customName = name;
    }

    public void setShowFPS(boolean val) {
        showFps = val;
    }

    public long getmFramePerSec() {
        return framePerSec;
    }

    /**
     * 3 surfaceview 回调
     */

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        this.getName();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.getName();

        // Locks on holder, which must be non-null here or synchronized throws
        // NullPointerException.
        synchronized (this.holder) {

            surfaceCreated = false;
            frameReady = false;

        }

    }
}

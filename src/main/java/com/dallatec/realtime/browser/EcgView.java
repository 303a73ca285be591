/*
 * Displays a multi-channel ECG record as scrollable traces drawn over a cached grid bitmap, with a
 * time axis, mark triangles, rhythm labels and navigation overlays on top. loadData must set
 * ecgData before the first layout or frame, because both dereference it. Touch input goes to the
 * mark navigator when it is enabled, and otherwise to the pinch/swipe and gesture detectors. Those
 * detectors add pixel deltas to pendingMoveX/pendingMoveY under dataLock. Each drawFrame consumes
 * the deltas: it shifts offsetX/offsetY, or asks the record to load the neighbouring buffer when
 * the shift leaves the loaded window. syncTimeIndex keeps timeIndex, the second at the view centre
 * relative to ecgData.startOffset, in step with offsetX.
 */
package com.dallatec.realtime.browser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.dallatec.view.widget.AutoScroller;
import com.dallatec.view.widget.GestureCallback;
import com.dallatec.view.widget.MeasureProvider;
import com.dallatec.view.widget.PinchSwipeDetector;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.dallatec.view.GridRenderer;
import com.dallatec.view.ScreenScale;
import com.dallatec.view.SurfaceWaveformView;
import com.dallatec.view.TriangleDrawer;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * ECG图像浏览View
 */
public final class EcgView
        extends SurfaceWaveformView
        implements MeasureProvider, ViewUpdater {

    /**
     * Grid background drawn behind the traces, guarded by bitmapLock; it is rebuilt only when the
     * view grows beyond its size.
     */
    Bitmap cacheBitmap;
    /**
     * Reset to 0..width and 0..height on every onLayout; they define bottomRect and updateRect.
     */
    int boundLeft, boundRight;
    int boundTop, boundBottom;

    /**
     * Caps applied by measureSize in AT_MOST and UNSPECIFIED modes; the 800 x 50 defaults apply
     * whenever a spec is not EXACTLY.
     */
    int maxWidth2 = Integer.MAX_VALUE;
    int maxHeight2 = Integer.MAX_VALUE;
    int defaultWidth2 = 800, defaultHeight2 = 50;

    /**
     * Stays null until loadData; nearly every drawing and query method dereferences it.
     */
    public EcgRecord ecgData;

    /**
     * 数据源可用锁
     */
    Object dataLock = new Object();
    /**
     * Touch检测工具类
     */
    PinchSwipeDetector touchHandler = new PinchSwipeDetector();

    /**
     * 绘制View中的tip时间文字
     */
    String timeText = "";

    /**
     * Used for the toasts posted when a buffer load fails.
     */
    Context context;
    /**
     * index graph
     */
    TimelineOverlay ecgGraph = null;
    /**
     * Mark events currently in view, refilled by getEventsInRange; drawMarks iterates a clone
     * taken under this list's monitor.
     */
    LinkedList markList = new LinkedList();
    /**
     * RhythmSummary items refilled by collectEventsInRange on each drawLabels call.
     */
    LinkedList labelList = new LinkedList();
    /**
     * Lets drawToSurface fetch the record buffer once per view.
     */
    boolean dataLoaded = false;

    /**
     * Millimetres; multiplied by the device Y scale to get pixel text size.
     */
    float fontSizeMm = 2;
    /**
     * Copied into the record by loadData, so it must be set before loadData to take effect.
     */
    TapZoneResolver moveCheckListener;
    BrowserCallback browserCallback = null;

    /**
     * Replaced in loadData from the record's channel type; drawing indexes it per channel, so it
     * needs at least getEcgNum entries.
     */
    public String[] leadNames = new String[]{
            "I", "II", "III"
    };

    /**
     * Set to the bounds at the end of each onLayout.
     */
    Rect updateRect = new Rect();
    /**
     * 数据源文件类型，包含读取数据源文件等操作
     */
    MedFilePath dataSource = null;

    /**
     * ECG图像横向偏移量，向左移为正值
     */
    int offsetX = 0;
    /**
     * ECG图像纵向偏移量，向下移为正值
     */
    int offsetY = 0;
    /**
     * 开始时间,单位:秒
     */
    int timeIndex = -1;

    /**
     * Serialises creation, recycling and drawing of cacheBitmap across layout, release and frame
     * threads.
     */
    Object bitmapLock = new Object();

    /**
     * Requested start in seconds. The value -1 makes first-time initialisation place the centre
     * near the end of the record.
     */
    long offsetSeconds = 0;
    /**
     * While true, drawFrame returns before touching the canvas or consuming pending moves.
     */
    boolean suspended = false;

    /**
     * Makes the first-layout computation of timeIndex and offsetX run once only.
     */
    boolean initialized = false;

    /**
     * Set by loadData; onTouchEvent reports events as unconsumed until then.
     */
    private boolean touchEnabled = false;
    /**
     * One reusable runnable started on a new thread for each "previous mark" tap.
     */
    Runnable prevMarkTask = new PackageSeekTask(this);
    GestureDetector.OnGestureListener gestureListener = new BrowserGestureListener(this);

    /**
     * Starting at 1 makes the first frame run the move branch, which fills markList and the
     * timeline's previous/next events.
     */
    int pendingMoveX = 1;
    int pendingMoveY = 1;
    /**
     * Created in the constructor; drawFrame calls tick on it each frame, and it is reset whenever
     * the buffer cannot move further.
     */
    AutoScroller scroller;
    boolean scrollLocked = false;
    boolean zoomLocked = false;

    /**
     * Whole view in local coordinates, set on layout; bottomRect is the bottom bar strip, 10
     * scaled units high when the record has events and empty otherwise.
     */
    Rect viewRect = new Rect();
    Rect bottomRect = new Rect();
    int scrollStep = 20;

    /**
     * Shows the "jump to mark" message; handleMarkTouch starts a jump only while it reports empty,
     * so repeated taps do not queue threads.
     */
    LoadingIndicator navigationLogger = new LoadingIndicator();
    /**
     * Passed to collectEventsInRange; also gates whether labels are drawn at all.
     */
    boolean analysisEnabled = true;
    GestureCallback dataListener = new ControlCallbacks(this);

    /**
     * One-shot flag: the next onTouchEvent skips the GestureDetector, then clears it.
     */
    boolean ignoreTouch = false;
    /**
     * When set, the next syncTimeIndex recomputes offsetX from timeIndex before reading the centre
     * time.
     */
    boolean needsOffsetReset = false;
    /**
     * When set, drawFrame reloads the buffer forward at the current offsetX after the move
     * handling.
     */
    boolean needsRefresh = false;
    /**
     * While enabled, it receives every touch event in place of the scroll and gesture detectors.
     */
    EcgTouchHandler markNavigator = new EcgTouchHandler();
    GestureDetector gestureDetector;

    /**
     * The sum is truncated to int after each addition, so fractions are lost per call: 0 + 0.7
     * gives 0, and 0 + 1.6 gives 1.
     */
    private void addPendingY(float delta) {
        synchronized (this.dataLock) {
            pendingMoveY = (int) (pendingMoveY + delta);
        }
    }

    /**
     * The scroller sees the same delta that is queued; drawFrame applies the queued total on its
     * next pass.
     */
    private void addPendingX(int delta) {
        synchronized (this.dataLock) {
            scroller.onScrollDelta((float) delta);
            this.pendingMoveX += delta;
        }
    }

    private void drawCachedOrPlaceholder(Canvas canvas, int offsetX, int offsetY) {
        // bitmapLock keeps a relayout or release from recycling the bitmap mid-draw.
        synchronized (this.bitmapLock) {
            if (this.cacheBitmap != null) {
                canvas.drawBitmap(this.cacheBitmap, (float) offsetX, (float) offsetY, null);
            } else {
                canvas.drawColor(Color.WHITE);
                Paint gridPaint = new Paint();
                gridPaint.setColor(-8355712);
                float b1 = this.ecgData.screenInfo.getXScale();
                float c1 = this.ecgData.screenInfo.getYScale();
                GridRenderer.drawGrid(canvas, this.getWidth(), this.getHeight(), offsetY, offsetY + this.getHeight(), b1, c1, gridPaint);
            }
        }

    }

    /**
     * A hitTest result of 1 jumps to the previous mark and 2 to the next; any other value is
     * ignored. Each jump reads on its own thread.
     */
    private void handleMarkTouch(MotionEvent event) {
        if (this.ecgGraph != null) {
            switch (this.ecgGraph.hitTest(event)) {
                case 1:
                    if (this.navigationLogger.isEmpty()) {
                        navigationLogger.show("跳转到上一个标记");
                        (new Thread(prevMarkTask, "read previous mark ")).start();
                    }
                    break;
                case 2:
                    if (this.navigationLogger.isEmpty()) {
                        navigationLogger.show("跳转到下一个标记");
                        (new Thread(new NextMarkReader(this), "read next mark ")).start();
                    }
            }
        }

    }

    /**
     * Sets up the record, then links it back to this view and the tap resolver, picks lead names
     * from the channel type, and builds the timeline overlay from the flushed buffer, record time
     * and sampling rate. Touch is enabled last, so onTouchEvent ignores input until ecgData
     * exists. An offset of -1 starts the view near the record end at first layout.
     */
    public void loadData(MedFilePath path, long offset1, Tickable tickable) throws IOException, UnknownFileException, UnknownVersionException {
        this.offsetSeconds = offset1;
        this.dataSource = path;
        this.ecgData = new EcgRecord(this.dataSource, offset1, tickable);
        ecgData.fileIndexInfo = this;
        this.ecgData.tapZoneResolver = this.moveCheckListener;
        this.leadNames = EcgLeads.EcgLeadType.getLeadNames(this.ecgData.channelType);
        this.touchHandler.listener = this.dataListener;
        float sampleCount = this.ecgData.getmEcgSamplingFrequency();
        this.ecgGraph = new TimelineOverlay();
        this.ecgGraph.setParameters(this.ecgData.flushBuffer(), this.ecgData.recordTime, sampleCount);
        enableTouch();
    }

    private void updateNavigation(boolean main) {
        // Auto-scroll is stopped before touches are handed to the mark navigator, so it cannot
        // keep moving the traces underneath.
        this.scroller.reset();
        if (main) {
            this.markNavigator.enableMain(this.ecgData.painter, this.viewRect, this);
        } else {
            this.markNavigator.enableSub(this.ecgData.painter, this.viewRect);
        }

    }

    public EcgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // default, disable fps box
        setShowFPS(false);
        // gestureListener and the other field initialisers have already run at this point, so the
        // detector gets a non-null listener.
        this.gestureDetector = new GestureDetector(context, this.gestureListener);
        this.setName(this.getClass().getSimpleName());
        scroller = new AutoScroller(new DragListener(this));
    }

    /**
     * 检测状态栏信息是否显示(bottom),由当前实例数据是否存在决定
     */
    private boolean isShowFps() {
        // False before loadData, which leaves the bottom bar with zero height.
        return ecgData != null && ecgData.hasEvents();
    }

    private String formatTime(long milli) {
        return ecgData.formatTimeSeconds(milli);
    }

    /**
     * Keeps an existing bitmap that is at least as large in both dimensions; otherwise recycles it
     * and, if data is loaded, builds a new grid. A zero or negative size leaves the cache
     * untouched.
     */
    private void ensureCacheBitmap(int width, int height) {
        if (width > 0 && height > 0) {
            synchronized (bitmapLock) {
                if (cacheBitmap != null) {
                    if (cacheBitmap.getHeight() >= height && cacheBitmap.getWidth() >= width) {
                        return;
                    }

                    cacheBitmap.recycle();
                    cacheBitmap = null;
                }

                if (this.ecgData == null) return;
                cacheBitmap = GridRenderer.createGridBitmap(width, height, ecgData.screenInfo.getXScale(), ecgData.screenInfo.getYScale());
            }
        }
    }

    /**
     * Each channel gets a row 2 x pixelsPerSecond high, and channel ch's baseline sits at (ch + 1)
     * x rowHeight + offsetY. With 50 pixels per second the row is 100, so channel 2 is drawn at
     * 300 + offsetY.
     */
    private void drawWaveforms(Canvas canvas) {
        Paint linePaint = new Paint();

        canvas.drawColor(Color.WHITE);

        WaveformRenderer ecgRenderer = ecgData.ecgHolder;
        SampleWindow[] ecgDisplayPkg = ecgData.displayParams.channels;
        int channels = this.ecgData.getEcgNum();
        int channelHeightPx = (int) (ecgData.painter.pixelsPerSecond * 2);
        int leftEdge = viewRect.left;
        int topEdge = viewRect.top;
        drawCachedOrPlaceholder(canvas, leftEdge, topEdge);

        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);

        for (int ch = 0; ch < channels; ++ch) {
            int centerOffset = ch * channelHeightPx + channelHeightPx;
            ecgRenderer.drawSeriesSegments(canvas, ecgDisplayPkg[ch], viewRect.left, viewRect.right, offsetX, centerOffset + offsetY, linePaint);
        }

        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        float textSizePx = fontSizeMm * ecgData.painter.device.getYScale();
        int xStartPx = (int) (1.0f * ecgData.painter.device.getXScale());

        for (int ch = 0; ch < channels; ++ch) {
            int topPx = ch * channelHeightPx + channelHeightPx + offsetY;
            WaveformRenderer.drawMarker(canvas, linePaint, viewRect.left + xStartPx, topPx, ecgData.painter.pixelsPerSecond);
            WaveformRenderer.drawLabel(canvas, linePaint, viewRect.left + xStartPx, topPx, this.leadNames[ch], ecgData.painter.pixelsPerSecond, textSizePx);
        }
    }

    /**
     * A label's x is (timestamp - startOffset x fs) / valuePerPixel + offsetX + left. For fs 250,
     * startOffset 10, timestamp 3000 and valuePerPixel 2.5, that is 200 + offsetX + left. The
     * baseline is fixed 100 pixels below the top.
     */
    private void drawLabels(Canvas canvas) {
        ecgData.collectEventsInRange(offsetX, viewRect.left, viewRect.right, labelList, analysisEnabled);
        if (analysisEnabled && !labelList.isEmpty()) {
            WaveformScale scale = ecgData.painter;
            float samplingFreq = ecgData.getmEcgSamplingFrequency();
            // paint is shared with other drawing, so its state is reset before the label settings
            // are applied.
            paint.reset();
            paint.setTextSize(25.0f);
            paint.setTextAlign(Paint.Align.CENTER);
            Iterator markIter = this.labelList.iterator();

            while (markIter.hasNext()) {
                RhythmSummary mark = (RhythmSummary) markIter.next();
                int offset = (int) ((mark.timestamp - ecgData.startOffset * samplingFreq) / scale.valuePerPixel);
                float x = (float) (offset + offsetX + viewRect.left);
                paint.setColor(Color.WHITE);
                String labelText = mark.label;
                // white outline around the label text
                canvas.drawText(labelText, x + 1.0f, (float) (viewRect.top + 100), paint);
                canvas.drawText(labelText, x - 1.0f, (float) (viewRect.top + 100), paint);
                canvas.drawText(labelText, x, (float) (viewRect.top + 100 + 1), paint);
                canvas.drawText(labelText, x, (float) (viewRect.top + 100 - 1), paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(labelText, x, (float) (viewRect.top + 100), paint);
            }
        }

    }

    @Override
    public final void release() {
        // The next frame then falls back to the directly drawn grid, and the next layout builds a
        // new cache.
        synchronized (this.bitmapLock) {
            if (this.cacheBitmap != null) {
                this.cacheBitmap.recycle();
                this.cacheBitmap = null;
            }
        }
    }

    private java.util.LinkedList getEvents() {
        // Null when no record is loaded or it has no events.
        return isShowFps() ? ecgData.getEventsCopy() : null;
    }

    /**
     * AT_MOST takes the smallest of default, spec size and max; UNSPECIFIED takes the smaller of
     * default and max; EXACTLY takes the spec size. With default 800 under AT_MOST 600, the result
     * is 600.
     */
    @Override
    protected final int measureSize(int defaultSize, int maxSize, int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case View.MeasureSpec.AT_MOST:
                defaultSize = Math.min(Math.min(defaultSize, size), maxSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                defaultSize = Math.min(defaultSize, maxSize);
                break;
            case View.MeasureSpec.EXACTLY:
                defaultSize = size;
                break;
            default:
                break;
        }
        return defaultSize;
    }

    @Override
    public final void drawFrame(Canvas canvas) {
        // The suspended check happens under dataLock so it agrees with the move handling below.
        synchronized (this.dataLock) {
            if (this.suspended) {
                return;
            }
        }

        Paint linePaint = new Paint();

        canvas.drawColor(Color.WHITE);

        WaveformRenderer ecgRenderer = ecgData.ecgHolder;
        SampleWindow[] ecgDisplayPkg = ecgData.displayParams.channels;
        int channels = this.ecgData.getEcgNum();
        // Row height is two seconds of horizontal pixels; it is the same spacing used by the
        // vertical range check further down.
        int channelHeightPx = (int) (ecgData.painter.pixelsPerSecond * 2);
        int leftEdge = viewRect.left;
        int topEdge = viewRect.top;
        drawCachedOrPlaceholder(canvas, leftEdge, topEdge);

        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);

        for (int ch = 0; ch < channels; ++ch) {
            int rightPx = ch * channelHeightPx;
            int centerOffset = rightPx + channelHeightPx;
            ecgRenderer.drawSeriesSegments(canvas, ecgDisplayPkg[ch], viewRect.left, viewRect.right, offsetX, centerOffset + offsetY, linePaint);
        }

        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        float textSizePx = fontSizeMm * ecgData.painter.device.getYScale();
        int xStartPx = (int) (1.0f * ecgData.painter.device.getXScale());

        for (int ch = 0; ch < channels; ++ch) {
            int topPx = ch * channelHeightPx;
            int centerOffset = topPx + channelHeightPx;
            topPx = centerOffset + offsetY;
            WaveformRenderer.drawMarker(canvas, linePaint, viewRect.left + xStartPx, topPx, ecgData.painter.pixelsPerSecond);
            WaveformRenderer.drawLabel(canvas, linePaint, viewRect.left + xStartPx, topPx, this.leadNames[ch], ecgData.painter.pixelsPerSecond, textSizePx);
        }

        float yScale = ecgData.painter.device.getYScale();

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        // Layers are painted in order: time axis, mark triangles, rhythm labels, mark navigator,
        // then the loading overlay on top.
        ecgData.drawTimeAxis(canvas, viewRect, offsetX, yScale, fontSizeMm);
        drawMarks(canvas);
        drawLabels(canvas);
        this.markNavigator.draw(canvas);
        this.navigationLogger.draw(canvas);
        // Pending moves are consumed under dataLock so gesture threads and setOffsetSeconds cannot
        // change offsets mid-update.
        synchronized (this.dataLock) {
            this.scroller.tick();
            if (pendingMoveX != 0) {
                // While the shifted window stays inside the loaded buffer, only the offset
                // changes.
                if (ecgData.isInView(offsetX, pendingMoveX, viewRect.width())) {
                    offsetX -= pendingMoveX;
                    syncTimeIndex();
                } else {
                    // Otherwise the record loads an adjacent buffer and offsetX is re-based into
                    // it. With capacity 4000 and width 1000, a backward load gives offsetX -2000,
                    // so the left edge is at buffer pixel 2000. A forward load gives -1000, so the
                    // right edge is at 2000.
                    try {
                        boolean moved = false;
                        if (pendingMoveX < 0) {
                            moved = ecgData.moveBackward(offsetX - pendingMoveX);
                            if (moved) {
                                offsetX = -(ecgData.displayParams.capacity / 2);
                            }
                        }

                        if (pendingMoveX > 0) {
                            moved = ecgData.moveForward(offsetX - pendingMoveX, viewRect.width());
                            if (moved) {
                                offsetX = -(ecgData.displayParams.capacity / 2 - viewRect.width());
                            }
                        }

                        if (moved) {
                            syncTimeIndex();
                        } else {
                            // No data lies beyond that end, so auto-scroll is stopped instead of
                            // pushing against the boundary every frame.
                            scroller.reset();
                        }
                    } catch (UnknownFileException e) {
                        e.printStackTrace();
                        // Toasts are posted because this method may run off the UI thread.
                        post(() -> Toast.makeText(this.context, "未知文件格式！", Toast.LENGTH_LONG).show());
                    } catch (UnknownVersionException e) {
                        e.printStackTrace();
                        post(() -> Toast.makeText(this.context, "不支持的文件版本！", Toast.LENGTH_LONG).show());
                    }
                }

                // Both event lists are refreshed after any horizontal move, whether it succeeded
                // or not.
                ecgData.getPreviousAndNextEvent(offsetX, viewRect.left, viewRect.right, this.ecgGraph);
                ecgData.getEventsInRange(offsetX, viewRect.left, viewRect.right, this.markList);
                pendingMoveX = 0;
            }

            // A move is rejected if it would push the first baseline below the bottom (moving
            // down) or the last baseline above the top. With row 100, 3 rows, offsetY 0 and a
            // delta of -50, the first baseline would land at 150.
            if (pendingMoveY != 0) {
                int blocked = pendingMoveY;
                int rowCount = ecgData.getEcgNum();
                int rowHeight = (int) (ecgData.painter.pixelsPerSecond * 2);
                int topBound = offsetY - blocked + rowHeight;
                int bottomBound = rowCount * rowHeight + offsetY - blocked;
                boolean outOfRange = false;
                if (blocked < 0) {
                    if (topBound > viewRect.bottom) {
                        outOfRange = true;
                    }
                } else if (blocked > 0 && bottomBound < viewRect.top) {
                    outOfRange = true;
                }

                if (!outOfRange) {
                    offsetY -= pendingMoveY;
                    syncTimeIndex();
                }

                // Cleared even when the move was rejected, so a blocked drag does not accumulate.
                pendingMoveY = 0;
            }
        }

        try {
            // The refresh runs after dataLock is released; it re-reads the buffer at the current
            // offsetX.
            if (this.needsRefresh) {
                ecgData.moveForward(this.offsetX, viewRect.width());
                syncTimeIndex();
                this.needsRefresh = false;
            }

        } catch (UnknownFileException e) {
            e.printStackTrace();
            post(() -> Toast.makeText(this.context, "未知文件格式！", Toast.LENGTH_LONG).show());
        } catch (UnknownVersionException e) {
            e.printStackTrace();
            post(() -> Toast.makeText(this.context, "不支持的文件版本！", Toast.LENGTH_LONG).show());
        }

    }

    @Override
    public final void pause() {
    }

    @Override
    public final void initResources() {
    }

    @Override
    public final void updateData() {
    }

    @Override
    public final void stopTimer() {
    }

    /**
     * 横向移动超出当前数据缓冲时，加载前/后一段数据
     */
    private boolean moveToBoundary(int delta) throws UnknownFileException, UnknownVersionException {
        boolean moved = false;
        if (delta < 0) {
            moved = ecgData.moveBackward(offsetX - pendingMoveX);
            if (moved) {
                offsetX = -(ecgData.displayParams.capacity / 2);
            }
        } else if (delta > 0) {
            moved = ecgData.moveForward(offsetX - pendingMoveX, viewRect.width());
            if (moved) {
                offsetX = -(ecgData.displayParams.capacity / 2 - viewRect.width());
            }
        }
        return moved;
    }

    /**
     * painter.getWidth() is pixels per second throughout this view, so (x - offset) / pps gives
     * seconds from the buffer start.
     */
    private float pixelsToSeconds(int offset, int x) {
        return (-offset + x) / ecgData.painter.getWidth();
    }

    private boolean isInView(int delta) {
        return ecgData.isInView(offsetX, delta, viewRect.width());
    }

    /**
     * Same rule as the vertical check in drawFrame: negative i tests the first baseline against
     * the bottom, and positive i tests the last baseline against the top.
     */
    private boolean isOutOfRange(int i) {
        boolean rst = false;
        int channelCount = this.ecgData.getEcgNum();
        int itemMillis = (int) (this.ecgData.painter.pixelsPerSecond * 2);
        int top = this.offsetY - i + itemMillis;
        int bottom = channelCount * itemMillis + this.offsetY - i;
        if (i < 0) {
            if (top > this.viewRect.bottom) {
                rst = true;
            }
        } else if (i > 0 && bottom < this.viewRect.top) {
            rst = true;
        }

        return rst;
    }

    /**
     * Sets only offsetY; the horizontal position is untouched.
     */
    final void initHookA() {
        int channelCount = this.ecgData.getEcgNum();
        int itemHeight = (int) (this.ecgData.painter.pixelsPerSecond * 2);
        int centerY = this.viewRect.centerY();
        // offsetY = centerY - rows * itemHeight / 2 - itemHeight; three rows of 100 with centerY
        // 400 give 150.
        this.offsetY = -(channelCount * itemHeight / 2 - centerY + itemHeight);
    }

    /**
     * Recentring puts second timeIndex at the view centre: t 10, pps 100, width 1000 gives offsetX
     * -500. The text, highlight and mark list are updated only when the centre second changes, so
     * calling it every frame costs one lookup.
     */
    private void syncTimeIndex() {
        if (this.needsOffsetReset) {
            offsetX = -((int) ((float) this.timeIndex * this.ecgData.painter.getWidth()) - this.viewRect.width() / 2);
            this.needsOffsetReset = false;
        }

        int centerTime = (int) this.ecgData.timeToPixels(this.offsetX, this.viewRect.centerX());
        if (centerTime != this.timeIndex) {
            this.timeIndex = centerTime;
            this.timeText = ecgData.formatTimeMillis((long) this.timeIndex);
            this.setExtDataPackage(this.timeIndex);
            ecgData.getEventsInRange(this.offsetX, viewRect.left, viewRect.right, markList);
        }

    }

    /**
     * Same recentring formula as syncTimeIndex, without updating the centre time.
     */
    private void resetOffsetIfNeeded() {
        if (this.needsOffsetReset) {
            offsetX = -((int) ((float) this.timeIndex * this.ecgData.painter.getWidth()) - this.viewRect.width() / 2);
            this.needsOffsetReset = false;
        }
    }

    /**
     * With offsetSeconds -1, recordLength 300, width 1000 and pps 100, centreTime is 300 - 5 - 1 =
     * 294. timeIndex is then centreTime - startOffset, clamped to 0..60, and offsetX centres it.
     */
    private void initTimeIndex() {
        if (!this.initialized) {
            this.initialized = true;
            int currentTimeMillis = (int) this.offsetSeconds;
            int centerTime;
            if (currentTimeMillis == -1) {
                centerTime = (int) ((float) ecgData.recordLength - (float) (viewRect.width() / 2) / ecgData.painter.getWidth() - 1.0F);
            } else {
                centerTime = currentTimeMillis;
            }

            this.timeIndex = (int) ((float) centerTime - ecgData.startOffset);
            this.timeIndex = this.timeIndex < 0 ? 0 : this.timeIndex;
            this.timeIndex = this.timeIndex > 60 ? 60 : this.timeIndex;
            this.offsetX = -((int) ((float) this.timeIndex * this.ecgData.painter.getWidth()) - this.viewRect.width() / 2);
            this.timeText = this.ecgData.formatTimeMillis((long) this.timeIndex);
            this.setExtDataPackage(this.timeIndex);
        }
    }

    private void releaseData() throws IOException {
        if (ecgData != null) {
            ecgData.disconnect();
        }
    }

    /**
     * Direction codes passed to AutoScroller: 1 here and 2 in scrollToPrevious.
     */
    private void scrollToNext() {
        this.scroller.startScroll(1);
    }

    private void stopScroll() {
        this.scroller.reset();
    }

    private void scrollToPrevious() {
        this.scroller.startScroll(2);
    }

    private boolean isTouchEnabled() {
        return this.touchEnabled;
    }

    /**
     * Fetches the record buffer only on the first call per view.
     */
    private void drawToSurface() throws IOException, UnknownFileException, UnknownVersionException {
        if (!this.dataLoaded) {
            ecgData.getBuffer();
            this.dataLoaded = true;
        }
    }

    private void enableTouch() {
        this.touchEnabled = true;
    }

    private void disableTouch() {
        this.touchEnabled = false;
    }

    /**
     * Same refresh step drawFrame performs at its end.
     */
    private void applyPendingRefresh() throws UnknownFileException, UnknownVersionException {
        if (this.needsRefresh) {
            this.ecgData.moveForward(this.offsetX, this.viewRect.width());
            this.syncTimeIndex();
            this.needsRefresh = false;
        }
    }

    private void drawMarks(Canvas canvas) {
        LinkedList markList;
        synchronized (this.markList) {
            // The copy lets drawing iterate a snapshot while another caller refills markList.
            markList = (LinkedList) this.markList.clone();
        }

        if (markList != null && !markList.isEmpty()) {
            WaveformScale samplePainter = ecgData.painter;
            float sampleCount = ecgData.getmEcgSamplingFrequency();
            this.paint.reset();
            float sstartY = (float) (viewRect.bottom - 10);
            float endY = (float) viewRect.bottom;
            Iterator markIter = markList.iterator();

            while (markIter.hasNext()) {
                MarkEvent mark = (MarkEvent) markIter.next();
                // Uses the same position formula as drawLabels, with ecgCount as the sample
                // position; each triangle is 10 pixels wide in the bottom 10-pixel strip.
                int markOffset = (int) ((mark.ecgCount - ecgData.startOffset * sampleCount) / samplePainter.valuePerPixel);
                int markX = markOffset + offsetX;
                TriangleDrawer.drawTriangle(canvas, (float) (viewRect.left + markX - 5), sstartY, (float) (viewRect.left + markX + 5), endY, this.paint);
            }
        }

    }

    private void stopNavigation() {
        this.markNavigator.reset();
    }

    private void beginGesture() {
        // Makes the next touch event skip the GestureDetector; onTouchEvent clears it afterwards.
        this.ignoreTouch = true;
    }

    private void endGesture() {
        this.ignoreTouch = false;
    }

    /**
     * Same bounds, cache and first-time initialisation as onLayout, using the bound fields left by
     * the last onLayout; minTimeIndex is the lower clamp.
     */
    private void prepareLayout() {
        int minTimeIndex = 0;
        float screenWidth = ScreenScale.getInstance().xPos;
        int screenHeight = 0;
        if (isShowFps()) {
            // bottom bar height
            screenHeight = (int) (10.0F * ScreenScale.getInstance().getYScale());
        }

        viewRect.set(0, 0, getWidth(), getHeight());
        navigationLogger.setBounds(viewRect);
        bottomRect.set(boundLeft, boundBottom - screenHeight, boundRight, boundBottom);
        if (ecgGraph != null) ecgGraph.setBounds(bottomRect); // update bottom bar bounds

        int width2 = viewRect.width();
        int height2 = viewRect.height();
        bitmapCheck:
        if (width2 > 0 && height2 > 0) {
            synchronized (this.bitmapLock) {
                if (cacheBitmap != null) {
                    if (cacheBitmap.getHeight() >= height2 && cacheBitmap.getWidth() >= width2) {
                        break bitmapCheck;
                    }
                    cacheBitmap.recycle();
                    cacheBitmap = null;
                }

                if (this.ecgData != null) {
                    cacheBitmap = GridRenderer.createGridBitmap(width2, height2, this.ecgData.screenInfo.getXScale(), this.ecgData.screenInfo.getYScale());
                }
            }
        }

        if (this.initialized) {
            // already initialized
        } else {
            this.initialized = true;
            int currentTimeMillis = (int) this.offsetSeconds;
            int centerTime;
            if (currentTimeMillis == -1) {
                centerTime = (int) ((float) ecgData.recordLength - (float) (viewRect.width() / 2) / ecgData.painter.getWidth() - 1.0F);
            } else {
                centerTime = currentTimeMillis;
            }

            this.timeIndex = (int) ((float) centerTime - ecgData.startOffset);
            this.timeIndex = this.timeIndex < 0 ? minTimeIndex : this.timeIndex;
            this.timeIndex = this.timeIndex > 60 ? 60 : this.timeIndex;
            this.offsetX = -((int) ((float) this.timeIndex * this.ecgData.painter.getWidth()) - this.viewRect.width() / 2);
            this.timeText = this.ecgData.formatTimeMillis((long) this.timeIndex);
            this.setExtDataPackage(this.timeIndex);
        }

        this.syncTimeIndex();
    }

    @Override
    public final int getMeasureChannelsNum() {
        return this.ecgData.getEcgNum();
    }

    @Override
    public final int getMeasureSingleChannelWidth() {
        return this.viewRect.width();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean rst = true;
        // Returns false (not consumed) before loadData or while the record is loading.
        if (this.touchEnabled && !this.ecgData.loading) {
            if (this.markNavigator.isEnabled()) {
                this.markNavigator.onTouch(event);

            } else {
                this.touchHandler.handleTouch(event);
                if (!this.ignoreTouch) {
                    this.gestureDetector.onTouchEvent(event);
                }

                // Cleared after every event, so beginGesture suppresses at most one detector call.
                this.ignoreTouch = false;
            }
        } else {
            rst = false;
        }

        return rst;
    }

    /**
     * The buffer and timeIndex are reloaded only when the whole second changes, but offsetX always
     * uses the fractional value. For sec 12.5, startOffset 10, pps 100 and width 1000, offsetX is
     * -(250 - 500) = 250, which places 12.5 s at the centre.
     */
    public final void setOffsetSeconds(float sec) throws UnknownFileException, UnknownVersionException {
        synchronized (this.dataLock) {
            if (this.offsetSeconds != (long) ((int) sec)) {
                this.offsetSeconds = (int) sec;
                ecgData.loadAround((long) ((int) sec));
                this.timeIndex = (int) (sec - ecgData.startOffset);
                this.timeIndex = this.timeIndex < 0 ? 0 : this.timeIndex;
                this.timeIndex = this.timeIndex > 60 ? 60 : this.timeIndex;
                this.timeText = ecgData.formatTimeMillis((long) this.timeIndex);
                this.setExtDataPackage(this.timeIndex);
            }

            this.offsetX = -((int) ((sec - (float) ecgData.startOffset) * ecgData.painter.getWidth()) - this.viewRect.width() / 2);
            ecgData.getEventsInRange(this.offsetX, viewRect.left, viewRect.right, this.markList);
            ecgData.getPreviousAndNextEvent(offsetX, viewRect.left, viewRect.right, this.ecgGraph);
        }
    }


    public final void setOffsetPackageNum(long packageNum) throws UnknownFileException, UnknownVersionException {
        // Package numbers are samples, so dividing by the sampling rate gives seconds: 5000 at 250
        // Hz is 20 s.
        this.setOffsetSeconds((float) packageNum / this.ecgData.getmEcgSamplingFrequency());
    }

    public final void setMoveCheckLevelCallback(TapZoneResolver moveCheckListener) {
        this.moveCheckListener = moveCheckListener;
    }

    public final void setEcgAnalysis(boolean flag) {
        this.analysisEnabled = flag;
    }

    public final float getScreenRightSeconds() {
        // (right - offsetX) / pps is seconds from the buffer start, and startOffset makes the
        // result absolute.
        return (float) (-this.offsetX + this.viewRect.right) / this.ecgData.painter.getWidth() + (float) this.ecgData.startOffset;
    }

    /**
     * value:采样点值，用来计算单位时间距离
     * 这里注意rect 有坐标，算时间要减去 left和top
     */
    public final float getScreenRightPoint() {
        // Pixels from the buffer start to the right edge, times packages per pixel.
        int width2 = this.viewRect.left - this.offsetX + this.viewRect.width();
        float startPos = this.ecgData.getOnePixelPackageNum();
        return (float) width2 * startPos;
    }

    public final void setEcgBrowserInteractive(BrowserCallback callback) {
        this.browserCallback = callback;
    }

    public final void setFontSizeMm(float fontSize) {
        this.fontSizeMm = fontSize;
    }

    public final void setExtDataPackage(int integer) {
        this.ecgData.hasHighlightAt(integer);
    }

    public final long getFileDataNum() {
        return ecgData.recordLength;
    }

    public final long getFileStartTimeInMillis() {
        return ecgData.recordTime;
    }

    public final long getmTimeIndex2PackageNum() {
        // -1 before initialisation; otherwise the centre second as an absolute sample count: (20 +
        // 10) x 250 = 7500.
        return this.timeIndex == -1 ? -1L : (long) ((float) (this.timeIndex + ecgData.startOffset) * this.ecgData.getmEcgSamplingFrequency());
    }

    public final void getDisplayData() {
    }

    public final Bitmap getCache() {
        // drawFrame also consumes pending moves and refreshes, so taking a snapshot advances
        // scrolling state like a real frame.
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(bitmap);
        this.drawFrame(cacheCanvas);
        return bitmap;
    }

    public final Rect getRect() {
        // Local coordinates, whereas getBound returns the position within the parent.
        return new Rect(0, 0, this.getWidth(), this.getHeight());
    }

    public final Rect getBound() {
        return new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
    }

    @Override
    public final int getmOffsetLeft() {
        return this.offsetX;
    }

    @Override
    public final int getmOffsetY() {
        return this.offsetY;
    }


    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        this.getDisplayData();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.getDisplayData();
        // Falls back to 800 x 50 unless a spec is EXACTLY or caps it lower.
        int width2 = this.measureSize(this.defaultWidth2, this.maxWidth2, widthMeasureSpec);
        int height2 = this.measureSize(this.defaultHeight2, this.maxHeight2, heightMeasureSpec);
        this.setMeasuredDimension(width2, height2);
    }

    /**
     * Bounds are reset on every call, not only when changed is true. The bottom bar and the cache
     * bitmap follow the new size, and the first call after loadData also computes the starting
     * timeIndex and offsetX.
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int minTimeIndex = 0;
        if (changed) {
            this.boundLeft = 0;
            this.boundRight = this.getWidth();
            this.boundTop = 0;
            this.boundBottom = this.getHeight();
        }

        // force update
        this.boundLeft = 0;
        this.boundRight = this.getWidth();
        this.boundTop = 0;
        this.boundBottom = this.getHeight();

        getDisplayData();

        float screenWidth = ScreenScale.getInstance().xPos;
        int screenHeight = 0;
        if (isShowFps()) {
            // bottom bar height
            screenHeight = (int) (10.0F * ScreenScale.getInstance().getYScale());
        }

        viewRect.set(0, 0, getWidth(), getHeight());
        navigationLogger.setBounds(viewRect);
        bottomRect.set(boundLeft, boundBottom - screenHeight, boundRight, boundBottom);
        if (ecgGraph != null) ecgGraph.setBounds(bottomRect); // update bottom bar bounds

        int width2 = viewRect.width();
        int height2 = viewRect.height();
        bitmapCheck:
        if (width2 > 0 && height2 > 0) {
            synchronized (this.bitmapLock) {
                if (cacheBitmap != null) {
                    if (cacheBitmap.getHeight() >= height2 && cacheBitmap.getWidth() >= width2) {
                        break bitmapCheck;
                    }
                    cacheBitmap.recycle();
                    cacheBitmap = null;
                }

                if (this.ecgData != null) {
                    cacheBitmap = GridRenderer.createGridBitmap(width2, height2, this.ecgData.screenInfo.getXScale(), this.ecgData.screenInfo.getYScale());
                }
            }
        }

        if (this.initialized) {
            // already initialized
        } else {
            this.initialized = true;
            int currentTimeMillis = (int) this.offsetSeconds;
            int centerTime;
            if (currentTimeMillis == -1) {
                centerTime = (int) ((float) ecgData.recordLength - (float) (viewRect.width() / 2) / ecgData.painter.getWidth() - 1.0F);
            } else {
                centerTime = currentTimeMillis;
            }

            this.timeIndex = (int) ((float) centerTime - ecgData.startOffset);
            this.timeIndex = this.timeIndex < 0 ? minTimeIndex : this.timeIndex;
            this.timeIndex = this.timeIndex > 60 ? 60 : this.timeIndex;
            this.offsetX = -((int) ((float) this.timeIndex * this.ecgData.painter.getWidth()) - this.viewRect.width() / 2);
            this.timeText = this.ecgData.formatTimeMillis((long) this.timeIndex);
            this.setExtDataPackage(this.timeIndex);
        }

        // Runs on every layout, so a size change recomputes the centre time against the new width.
        this.syncTimeIndex();
        updateRect.set(this.boundLeft, this.boundTop, this.boundRight, this.boundBottom);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public final void setOnTouchListener(View.OnTouchListener listener) {
        super.setOnTouchListener(listener);
    }

    /**
     * index counts from the first visible column, whose buffer position is left - offsetX clamped
     * at 0. With left 0 and offsetX -300, index 5 reads buffer point 305. Points past the visible
     * range or the buffer length return the default.
     */
    @Override
    public final short getSampleValue(int channel, int index) {
        // returned when no sample is available at the position
        short value = 5000;
        SampleWindow[] windows = this.ecgData.displayParams.channels;
        if (windows != null && windows[channel] != null) {
            int length = windows[channel].data.length;
            int startIndex = this.viewRect.left - this.offsetX;
            int endIndex = this.viewRect.right - this.offsetX;
            if (startIndex < 0) {
                startIndex = 0;
            }
            int pointIndex = startIndex + index;
            if (pointIndex >= startIndex && pointIndex <= (endIndex <= length ? endIndex : length)) {
                value = windows[channel].get(pointIndex);
            }
        }

        return value;
    }

    private boolean isAnalysisEnabled() {
        return this.analysisEnabled;
    }
}

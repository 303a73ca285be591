/*
 * Shows a recorded multi-lead ECG in a scrollable surface view. Each frame draws a grid
 * background, one waveform lane per lead with its label, a time axis, event marks, analysis labels
 * and overlays, all taken from the record held in ecgData. Scroll deltas gather in pendingX and
 * pendingY under lock. drawFrame applies them: it shifts offsetX within the loaded buffer, or has
 * the record load a neighbouring window, then refreshes the time index and marks. Layout sets
 * visibleArea, the mark bar and the grid bitmap, and once converts offsetPackageNum into the
 * starting offsetX. Most methods read ecgData without null checks, so loadData must run before
 * layout or drawing.
 */
package com.dallatec.realtime.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.dallatec.view.GridRenderer;
import com.dallatec.view.ScreenScale;
import com.dallatec.view.TriangleDrawer;
import com.dallatec.view.WaveformView;
import com.dallatec.view.widget.AutoScroller;
import com.dallatec.view.widget.GestureCallback;
import com.dallatec.view.widget.MeasureProvider;
import com.dallatec.view.widget.PinchSwipeDetector;

import java.io.IOException;
import java.util.LinkedList;

/**
 * @category ECG浏览视图，继承自WaveformView
 */
public final class EcgBrowserView extends WaveformView implements MeasureProvider, ViewUpdater {
    /**
     * Layout bounds, reset to 0, 0, width, height on every onLayout call; markBarArea and
     * layoutRect are built from them.
     */
    int layoutLeft;
    int layoutTop;
    int layoutRight;
    int layoutBottom;
    /**
     * Grid background for the current size, created by GridRenderer.createGridBitmap. While it is
     * null, every frame paints white and draws the grid directly instead. Creation and recycling
     * happen under bitmapLock.
     */
    Bitmap gridBitmap;
    /**
     * Guards paused, pendingX, pendingY, the offset changes made by setOffsetSeconds and the
     * pending-scroll block in drawFrame, so changes from other threads don't interleave with a
     * frame applying them.
     */
    Object lock = new Object();       //同步锁
    /**
     * Receives every touch event that the measurement overlay doesn't take; loadData attaches
     * gestureCallback as its listener.
     */
    PinchSwipeDetector gestureHandler = new PinchSwipeDetector();
    String timeText = "";
    /**
     * @category 标记
     */
    TimelineOverlay markNavigator = null;
    /**
     * Marks inside the visible window, refilled by ecgData.getEventsInRange whenever the offset or
     * the whole-second time index changes; drawMarks iterates over a copy.
     */
    LinkedList marks = new LinkedList();
    /**
     * Rhythm summaries, refilled by ecgData.collectEventsInRange at the start of every
     * drawAnalysis call.
     */
    LinkedList analysisEvents = new LinkedList();
    //是否已加载缓冲数据
    boolean dataLoaded = false;
    /**
     * Lead-label size in millimetres, multiplied by the device y scale to get pixels.
     */
    float fontSizeMm = 2.0f;
    BrowserCallback browserCallback = null;
    /**
     * One label per drawn lead, indexed by lead number; loadData replaces these defaults with
     * names for the record's channel type.
     */
    public String[] leadLabels = {"I", "II", "III"};
    Rect layoutRect = new Rect();
    MedFilePath dataSource = null;
    /**
     * Record that owns the sample buffer, the scales, the event lists and the file reading;
     * created by loadData.
     */
    public EcgRecord ecgData;
    /**
     * @category 波形x轴偏移
     */
    int offsetX = 0;
    /**
     * @category 波形y轴偏移
     */
    int offsetY = 0;
    /**
     * @category 当前时间的缓存，精确到s
     */
    int timeIndex = -1;
    /**
     * Guards creation, recycling and replacement of gridBitmap across the resize paths and
     * release.
     */
    Object bitmapLock = new Object();
    /**
     * Start position in seconds, taken from loadData or setOffsetSeconds. A value of -1 makes the
     * first layout start near the end of the record. setOffsetSeconds compares against it to skip
     * reloading when the whole second is unchanged.
     */
    long offsetPackageNum = 0L;//缓存 数据包序号,传进来的参数
    boolean paused = false;             //是否暂停
    boolean initialized = false;        //是否初始化
    /**
     * onTouchEvent consumes events only while this is true; loadData sets it through markBusy and
     * releaseTimer clears it.
     */
    private boolean busy = false;       //是否响应触摸
    /**
     * One shared task serves every previous-mark jump, while each next-mark jump builds a new
     * ReadOffsetTask.
     */
    Runnable offsetJumpTask = new OffsetJumpTask(this);
    GestureDetector gestureDetector;
    /**
     * @category 手势的监听器
     */
    GestureDetector.OnGestureListener gestureListener = new EcgGestureListener(this);

    boolean canScroll = false;
    /**
     * Pending scroll deltas in pixels, consumed and zeroed by drawFrame. pendingX starts at 1, so
     * the first frame takes the pending branch, which also fills marks and markNavigator before
     * any user scroll.
     */
    int pendingX = 1;
    int pendingY = 1;
    boolean waveMoving = false;
    /**
     * Drawing area, the whole view from 0, 0. offsetX and the buffer pixel positions are measured
     * against its edges: a screen x maps to buffer pixel x - offsetX.
     */
    Rect visibleArea = new Rect();
    /**
     * Strip along the bottom edge that markNavigator hit-tests; its height stays zero unless the
     * record has events.
     */
    Rect markBarArea = new Rect();
    /**
     * Measure caps and defaults that onMeasure passes to measureSize.
     */
    int maxWidth3 = Integer.MAX_VALUE;
    int maxHeight3 = Integer.MAX_VALUE;
    /**
     * Auto-scroller advanced once per frame in drawFrame. It is reset when a buffer reload fails
     * or a touch mode is chosen in refreshView.
     */
    AutoScroller zoomHandler;
    int defaultWidth3 = 800;
    int defaultHeight3 = 50;
    int edgeMargin = 20;
    Context context;

    /**
     * Progress overlay drawn last in each frame. A mark jump sets its text, and OffsetJumpTask
     * hides it when the jump finishes.
     */
    LoadingIndicator loadingIndicator = new LoadingIndicator();
    /**
     * When false, drawAnalysis still refills analysisEvents but draws nothing.
     */
    boolean analysisEnabled = true;

    GestureCallback gestureCallback = new EcgStateListener(this);
    /**
     * @category 拖动标志
     */
    boolean ignoreTouch = false;

    /**
     * When true, the next updateTimeIndex or ensureOffset rebuilds offsetX from timeIndex so that
     * second sits at the centre column, then clears the flag.
     */
    boolean needsOffsetReset = false;

    /**
     * When true, the end of the next drawFrame asks ecgData to load the window at offsetX,
     * refreshes the time index and clears the flag.
     */
    boolean needsRefresh = false;
    /**
     * Measurement overlay. While it is enabled it receives all touches, and it is drawn above the
     * analysis labels.
     */
    EcgTouchHandler touchHandler = new EcgTouchHandler();
    /**
     * Handed to EcgRecord inside loadData, so it reaches the record only if
     * setMoveCheckLevelCallback ran before loading.
     */
    TapZoneResolver moveCheckLevel;

    public EcgBrowserView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.context = context;
        setShowFPS(false);
        // gestureListener is already assigned here, because field initializers run before the
        // constructor body.
        gestureDetector = new GestureDetector(context, gestureListener);

        setName(getClass().getSimpleName());
        // Scroll movements reported by the auto-scroller go to an EcgMoveListener bound to this
        // view.
        zoomHandler = new AutoScroller(new EcgMoveListener(this));
    }

    /**
     * Formats a seconds value through the record, so it needs ecgData loaded.
     */
    private String formatTime(long i) {
        return ecgData.formatTimeSeconds(i);
    }

    /**
     * Adds a vertical delta under lock. drawFrame later applies it only if at least one lane
     * centre stays on screen.
     */
    private void addPendingY(float dy) {
        synchronized (lock) {
            // 偏移y轴
            this.pendingY = (int) (this.pendingY + dy);
        }
    }

    /**
     * Adds a horizontal delta and reports it to the auto-scroller. Both happen under the lock that
     * drawFrame holds while it reads and zeroes pendingX, so a delta can't slip in between the
     * read and the reset.
     */
    private void addPendingX(int i) {
        synchronized (lock) {
            zoomHandler.onScrollDelta((float) i);
            pendingX += i;
        }
    }

    /**
     * Draws the background with its top at y = j. If the cached bitmap exists it is drawn at (i,
     * j); otherwise the view is painted white and a grid covers rows j to j + view height at the
     * record's scales.
     */
    private void drawBackground(Canvas canvas, int i, int j) {
        if (gridBitmap != null) {
            canvas.drawBitmap(gridBitmap, i, j, null);
        } else {
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(-8355712);//背景颜色，灰色
            float xScale = ecgData.screenInfo.getXScale();
            float yScale = ecgData.screenInfo.getYScale();
            GridRenderer.drawGrid(
                    canvas, getWidth(), getHeight(),
                    j, j + getHeight(), xScale, yScale, paint);
        }
    }


    /**
     * Hit code 1 jumps to the previous mark and 2 to the next; any other code does nothing. Each
     * jump runs on its own thread because it reads the file. A jump starts only when
     * loadingIndicator.isEmpty() is true, so taps during a running jump are ignored.
     */
    private void handleMarkBarTouch(MotionEvent motionevent) {
        if (markNavigator != null) {
            int j = markNavigator.hitTest(motionevent);
            switch (j) {
                case 1:
                    if (loadingIndicator.isEmpty()) {
                        loadingIndicator.show("跳转到上一个标记");
                        (new Thread(offsetJumpTask, "read previous mark ")).start();
                    }
                    break;

                case 2:
                    if (loadingIndicator.isEmpty()) {
                        loadingIndicator.show("跳转到下一个标记");
                        (new Thread(new ReadOffsetTask(this), "read next mark ")).start();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Opens the record at the given second and wires it back to this view and the tap resolver. It
     * then picks the lead labels and prepares the mark navigator with the flushed buffer, the
     * record start time and the sampling rate. Only then does it enable touch handling, so a
     * reading error thrown earlier leaves busy unchanged.
     */
    public void loadData(MedFilePath medFilePath, long offsetSeconds, Tickable tickable) throws IOException, UnknownFileException, UnknownVersionException {
        offsetPackageNum = offsetSeconds;
        dataSource = medFilePath;
        ecgData = new EcgRecord(dataSource, offsetSeconds, tickable);
        ecgData.fileIndexInfo = this;
        ecgData.tapZoneResolver = moveCheckLevel;

        EcgLeads.EcgLeadType ecgleadtype = null;
        leadLabels = ecgleadtype.getLeadNames(ecgData.channelType);
        gestureHandler.listener = gestureCallback;
        //采样频率
        float f = ecgData.getmEcgSamplingFrequency();
        markNavigator = new TimelineOverlay();
        markNavigator.setParameters(ecgData.flushBuffer(), ecgData.recordTime, f);
        markBusy();
    }

    /**
     * Resets auto-scroll and switches the touch handler into main or sub mode over visibleArea;
     * only main mode also receives this view.
     */
    private void refreshView(boolean flag) {
        zoomHandler.reset();
        if (flag) {
            touchHandler.enableMain(ecgData.painter, visibleArea, this);
        } else {
            touchHandler.enableSub(ecgData.painter, visibleArea);
        }
    }

    /**
     * @category 重置缓存
     */
    private void resizeBuffer(int newWidth, int newHeight) {
        //新的宽度和新的高度
        if (newWidth > 0 && newHeight > 0) {
            // Keeps the existing grid if it is at least newWidth by newHeight. A smaller grid is
            // recycled and rebuilt. Without ecgData the field stays null, so drawing falls back to
            // direct grid drawing.
            synchronized (bitmapLock) {
                if (gridBitmap != null) {
                    if (gridBitmap.getHeight() < newHeight || gridBitmap.getWidth() < newWidth) {
                        this.gridBitmap.recycle();
                        gridBitmap = null;
                    } else {
                        return;
                    }
                }
                if (ecgData != null) {
                    gridBitmap = GridRenderer.createGridBitmap(newWidth, newHeight,
                            ecgData.screenInfo.getXScale(), ecgData.screenInfo.getYScale());
                }
            }
        }
    }

    /**
     * Same drawing steps as the first part of drawFrame. Lane k (counting from 0) is centred at (k
     * + 1) * interval + offsetY, where interval is twice pixelsPerSecond. For example, interval
     * 100 and offsetY 150 put three leads at 250, 350 and 450.
     */
    private void drawEcgWaves(Canvas canvas) {
        Paint paint = new Paint();
        canvas.drawColor(Color.WHITE);
        WaveformRenderer ecg = ecgData.ecgHolder;
        //取样窗口
        SampleWindow[] samples = ecgData.displayParams.channels;
        int leadnum = ecgData.getEcgNum();
        int interval = (int) (ecgData.painter.pixelsPerSecond * 2.0);
        int left = visibleArea.left;
        int top = visibleArea.top;
        if (gridBitmap != null) {
            canvas.drawBitmap(gridBitmap, (float) left, (float) top, null);
        } else {
            canvas.drawColor(Color.WHITE);
            Paint gridPaint = new Paint();
            gridPaint.setColor(-8355712);
            float xScale = ecgData.screenInfo.getXScale();
            float yScale = ecgData.screenInfo.getYScale();
            GridRenderer.drawGrid(
                    canvas, getWidth(), getHeight(), top,
                    top + getHeight(), xScale, yScale, gridPaint);
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        for (int k = 0; k < leadnum; k++) {
            int ioff = (k * interval + interval) + offsetY;
            ecg.drawSeriesSegments(canvas,
                    samples[k], visibleArea.left,
                    visibleArea.right, offsetX, ioff, paint);
        }

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        float labelTextSize = fontSizeMm * ecgData.painter.device.getYScale();
        // Markers and labels sit one unit of device x scale in from the left edge of the visible
        // area.
        int xOffset = (int) (1F * ecgData.painter.device.getXScale());
        int lead = 0;
        while (lead < leadnum) {
            int yOffset = lead * interval + interval + offsetY;
            WaveformRenderer.drawMarker(canvas, paint, visibleArea.left + xOffset,
                    yOffset, ecgData.painter.pixelsPerSecond);
            WaveformRenderer.drawLabel(canvas, paint, visibleArea.left + xOffset,
                    yOffset, leadLabels[lead], ecgData.painter.pixelsPerSecond, labelTextSize);
            lead++;
        }
    }

    /**
     * Reloads the buffer when a scroll leaves it. A backward reload puts the left edge at buffer
     * pixel capacity / 2, since 0 - offsetX equals capacity / 2; a forward reload puts the right
     * edge there instead. A dx of zero returns false without reading.
     */
    private boolean scrollByPixels(int dx) throws UnknownFileException, UnknownVersionException {
        boolean scrolled = false;
        if (dx < 0) {
            scrolled = ecgData.moveBackward(offsetX - pendingX);
            if (scrolled) {
                offsetX = -(ecgData.displayParams.capacity / 2);
            }
        } else if (dx > 0) {
            scrolled = ecgData.moveForward(offsetX - pendingX, visibleArea.width());
            if (scrolled) {
                offsetX = -(ecgData.displayParams.capacity / 2 - visibleArea.width());
            }
        }
        return scrolled;
    }

    /**
     * Converts a pixel span to seconds, using painter.getWidth() as pixels per second; for example
     * (1000 - 500) / 25 = 20 s.
     */
    private float pixelsToSeconds(int i, int j) {
        return ((float) j - (float) i) / ecgData.painter.getWidth();
    }

    private void drawMarks(Canvas canvas) {
        LinkedList linkedlist;
        synchronized (marks) {
            // The copy is taken while holding the list's monitor, so later changes to marks don't
            // alter this pass.
            linkedlist = (LinkedList) marks.clone();
        }
        if (linkedlist != null && !linkedlist.isEmpty()) {
            WaveformScale scale = ecgData.painter;
            float f = ecgData.getmEcgSamplingFrequency();
            paint.reset();
            float markTop = visibleArea.bottom - 10;
            float markBottom = visibleArea.bottom;
            for (MarkEvent markEvent : (LinkedList<MarkEvent>) linkedlist) {
                // Screen offset of a mark: samples past the buffer start (ecgCount minus
                // startOffset times the rate), divided by samples per pixel, plus offsetX. With
                // rate 250, startOffset 100, ecgCount 26000, valuePerPixel 10 and offsetX -50,
                // this gives (26000 - 25000) / 10 - 50 = 50.
                int j = offsetX +
                        (int) (((float) markEvent.ecgCount - (float) ecgData.startOffset * f) / scale.valuePerPixel);
                // Triangle 10 px wide, centred on the mark, in the bottom 10 px of visibleArea.
                TriangleDrawer.drawTriangle(canvas, (float) visibleArea.left + (float) j + -5F, markTop, (float) j + (float) visibleArea.left + 5F, markBottom, paint);
            }
        }
    }

    /**
     * True when shifting by i pixels keeps the view inside the loaded buffer, as the record
     * decides.
     */
    private boolean canShift(int i) {
        return ecgData.isInView(offsetX, i, visibleArea.width());
    }

    private void drawAnalysis(Canvas canvas) {
        // Called before the analysisEnabled check, so the list is refilled on every frame even
        // when nothing gets drawn.
        ecgData.collectEventsInRange(offsetX, visibleArea.left, visibleArea.right, analysisEvents, analysisEnabled);
        if (!analysisEnabled) {
            return;
        }

        if (analysisEvents.isEmpty()) {
            return;
        }
        WaveformScale waveformscale = ecgData.painter;
        float f = ecgData.getmEcgSamplingFrequency();
        paint.reset();
        paint.setTextSize(25F);
        paint.setTextAlign(Paint.Align.CENTER);
        for (RhythmSummary rhythmsummary : (LinkedList<RhythmSummary>) analysisEvents) {
            int j = offsetX +
                    (int) (((float) rhythmsummary.timestamp - (float) ecgData.startOffset * f) / waveformscale.valuePerPixel);
            // Four white copies, each offset by one pixel, then a black copy on top give every
            // label a white outline, 100 px below the top of the visible area.
            paint.setColor(Color.WHITE);
            String s = rhythmsummary.label;
            canvas.drawText(
                    s, (float) visibleArea.left + (float) j + 1.0F, visibleArea.top + 100, paint);
            canvas.drawText(
                    s, (float) visibleArea.left + (float) j - 1.0F, visibleArea.top + 100, paint);
            canvas.drawText(
                    s, (float) visibleArea.left + (float) j, visibleArea.top + 100 + 1, paint);
            canvas.drawText(
                    s, (float) visibleArea.left + (float) j, visibleArea.top + 100 - 1, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(
                    s, (float) visibleArea.left + (float) j, visibleArea.top + 100, paint);
        }

    }

    /**
     * Returns true when moving offsetY by -scrollDelta would push every lane off screen. For a
     * downward move (negative delta) that means the first lane centre passes below
     * visibleArea.bottom; for an upward move the last lane centre passes above visibleArea.top.
     * Example: 3 leads, lane height 100, offsetY 0, bottom 500 and delta -450 put the first lane
     * at 550, so the result is true.
     */
    private boolean isAtEdge(int scrollDelta) {
        int leadNum = ecgData.getEcgNum();
        int laneHeight = (int) (ecgData.painter.pixelsPerSecond * 2);
        int topBound = this.offsetY - scrollDelta + laneHeight;
        int bottomBound = leadNum * laneHeight + this.offsetY - scrollDelta;
        if (scrollDelta < 0) {
            return topBound > this.visibleArea.bottom ? true : false;
        }
        if (scrollDelta > 0) {
            return bottomBound < this.visibleArea.top ? true : false;
        }
        return false;
    }

    //是否有事件数据
    private boolean restartTimer() {
        // True only with a loaded record that has events; this also decides whether the mark bar
        // gets any height.
        return this.ecgData != null && this.ecgData.hasEvents();
    }

    /**
     * Loads the record buffer once; dataLoaded keeps later calls from reading again.
     */
    private void resizeBackBuffer() throws IOException, UnknownFileException, UnknownVersionException {
        if (!this.dataLoaded) {
            this.ecgData.getBuffer();
            this.dataLoaded = true;
        }
    }

    /**
     * Returns null when there are no events, otherwise the record's copy of its events.
     */
    private LinkedList initStub() {
        if (!this.restartTimer()) {
            return null;
        }
        return this.ecgData.getEventsCopy();
    }

    /**
     * Sets the start position once. Worked example: offsetPackageNum -1, recordLength 3600, width
     * 1000 and 25 px per second give i = 3600 - 500 / 25 - 1 = 3579. With startOffset 3540,
     * timeIndex becomes 39 (kept within 0..60). Then offsetX = -(39 * 25 - 500) = -475, which puts
     * buffer pixel 975, second 39, at centre column 500.
     */
    private void initOffset() {
        if (!this.initialized) {
            this.initialized = true;
            int i = (int) this.offsetPackageNum;
            if (i == -1) {
                i = (int) ((float) ecgData.recordLength
                        - (float) (this.visibleArea.width() / 2) / this.ecgData.painter.getWidth() - 1.0F);
            }
            this.timeIndex = (int) ((float) i - (float) ecgData.startOffset);
            this.timeIndex = this.timeIndex < 0 ? 0 : this.timeIndex;
            this.timeIndex = this.timeIndex > 60 ? 60 : this.timeIndex;
            this.offsetX = -((int) ((float) this.timeIndex * this.ecgData.painter.getWidth())
                    - this.visibleArea.width() / 2);
            this.timeText = this.ecgData.formatTimeMillis((long) this.timeIndex);
            this.setExtDataPackage(this.timeIndex);
        }
    }

    private boolean isBusy() {
        return this.busy;
    }

    private void markBusy() {
        this.busy = true;
    }

    private void releaseTimer() {
        this.busy = false;
    }

    private boolean isAnalysisEnabled() {
        return this.analysisEnabled;
    }

    /**
     * Repeats the steps of onLayout, except the loading-indicator bounds and layoutRect. It sets
     * visibleArea and the mark bar, makes sure the grid bitmap is large enough, applies the
     * one-time start position and refreshes the time index.
     */
    private void layoutArea() {
        float f = ScreenScale.getInstance().xPos;
        int l = 0;
        if (this.restartTimer()) {
            // The mark bar is ten units of screen y scale high, and only when events exist.
            l = (int) (ScreenScale.getInstance().getYScale() * 10.0F);
        }
        this.visibleArea.set(0, 0, this.getWidth(), this.getHeight());
        this.markBarArea.set(
                this.layoutLeft, this.layoutBottom - l, this.layoutRight, this.layoutBottom);
        if (markNavigator != null) {
            this.markNavigator.setBounds(this.markBarArea);
        }
        int j1 = this.visibleArea.width();
        int k1 = this.visibleArea.height();
        // The labelled block lets a large enough bitmap skip creation with break resize, while the
        // start-position step below still runs.
        resize:
        if (j1 > 0 && k1 > 0) {
            synchronized (this.bitmapLock) {
                if (this.gridBitmap != null) {
                    if (this.gridBitmap.getHeight() < k1 || this.gridBitmap.getWidth() < j1) {
                        this.gridBitmap.recycle();
                        gridBitmap = null;
                    } else {
                        break resize;
                    }
                }
                if (this.ecgData != null) {
                    this.gridBitmap = GridRenderer.createGridBitmap(
                            j1, k1,
                            this.ecgData.screenInfo.getXScale(),
                            this.ecgData.screenInfo.getYScale());
                }

            }
        }
        if (!this.initialized) {
            this.initialized = true;
            int i = (int) this.offsetPackageNum;
            if (i == -1) {
                i = (int) ((float) ecgData.recordLength
                        - (float) (this.visibleArea.width() / 2) / this.ecgData.painter.getWidth() - 1.0F);
            }
            this.timeIndex = (int) ((float) i - (float) ecgData.startOffset);
            this.timeIndex = this.timeIndex < 0 ? 0 : this.timeIndex;
            this.timeIndex = this.timeIndex > 60 ? 60 : this.timeIndex;
            this.offsetX = -((int) ((float) this.timeIndex * this.ecgData.painter.getWidth())
                    - this.visibleArea.width() / 2);
            this.timeText = this.ecgData.formatTimeMillis((long) this.timeIndex);
            this.setExtDataPackage(this.timeIndex);
        }
        updateTimeIndex();
    }

    //根据当前偏移更新时间索引与标记
    private void updateTimeIndex() {
        if (this.needsOffsetReset) {
            this.offsetX = -((int) ((float) this.timeIndex * this.ecgData.painter.getWidth())
                    - this.visibleArea.width() / 2);
            this.needsOffsetReset = false;
        }
        // Whole second shown at the centre column. timeText, the highlight and marks are refreshed
        // only when this value changes, so drags within one second skip those calls.
        int l1 = (int) (ecgData.timeToPixels(offsetX, visibleArea.centerX()));
        if (l1 != this.timeIndex) {
            this.timeIndex = l1;
            this.timeText = this.ecgData.formatTimeMillis((long) this.timeIndex);
            this.setExtDataPackage(this.timeIndex);
            this.ecgData.getEventsInRange(this.offsetX, this.visibleArea.left, this.visibleArea.right, this.marks);
        }
    }

    /**
     * Same deferred reload that the end of drawFrame performs.
     */
    private void applyPendingScroll() throws UnknownFileException, UnknownVersionException {
        if (this.needsRefresh) {
            this.ecgData.moveForward(this.offsetX, this.visibleArea.width());
            updateTimeIndex();
            this.needsRefresh = false;
        }
    }

    /**
     * Makes onTouchEvent skip the gesture detector for the next event only, because handling each
     * event clears ignoreTouch again.
     */
    private void beginTouchDrag() {
        ignoreTouch = true;
    }

    private void endTouchDrag() {
        this.ignoreTouch = false;
    }

    /**
     * Same offset rebuild as the start of updateTimeIndex, without the time-index refresh.
     */
    private void ensureOffset() {
        if (!this.needsOffsetReset) {
            return;
        }
        this.offsetX = -((int) ((float) this.timeIndex * this.ecgData.painter.getWidth())
                - this.visibleArea.width() / 2);
        this.needsOffsetReset = false;
    }

    private void clearSelection() {
        this.touchHandler.reset();
    }

    /**
     * Disconnects the record's data source; does nothing before loadData.
     */
    private void flushData() throws IOException {
        if (this.ecgData != null) {
            this.ecgData.disconnect();
        }
    }

    private void zoomIn() {
        this.zoomHandler.startScroll(1);
    }

    private void stopZoom() {
        this.zoomHandler.reset();
    }

    private void zoomOut() {
        this.zoomHandler.startScroll(2);
    }


    /**
     * @param defaultSize 默认大小
     * @param maxSize     最大值
     * @param measureSpec 控件的测量规格
     * @category 计算控件的测量大小
     */
    @Override
    protected final int measureSize(int defaultSize, int maxSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int measuredSize = MeasureSpec.getSize(measureSpec);
        // In mode 0 the default is capped only by maxSize. In the bounded mode the spec size is
        // another upper limit: default 800, spec 600 and an unbounded max give 600. In the exact
        // mode the spec size is used as is. Any other mode returns the default unchanged.
        switch (mode) {
            default:
                break;

            case 0:
                defaultSize = Math.min(defaultSize, maxSize);
                break;

            case -2147483648:
                defaultSize = Math.min(Math.min(defaultSize, measuredSize), maxSize);
                break;

            case 1073741824:
                //指定大小
                defaultSize = measuredSize;
                break;
        }

        return defaultSize;
    }

    /**
     * @category 重写父类画ECG帧
     */
    @Override
    public final void drawFrame(Canvas canvas) {
        // A paused view returns here and draws nothing, leaving the canvas as it was.
        synchronized (lock) {
            //判断是否暂停了程序
            if (paused) {
                return;
            }
        }
        Paint paint = new Paint();
        canvas.drawColor(Color.WHITE);
        //获取波形载体
        WaveformRenderer ecgHolder = ecgData.ecgHolder;
        //取样窗口
        SampleWindow[] samples = ecgData.displayParams.channels;
        //导联数
        int leadNum = ecgData.getEcgNum();
        // Lane spacing; lane centres are one spacing apart, starting one spacing below offsetY.
        int lineInterval = (int) (ecgData.painter.pixelsPerSecond * 2.0);
        int left = visibleArea.left;
        int top = visibleArea.top;
        //画背景
        if (gridBitmap != null) {
            canvas.drawBitmap(gridBitmap, left, top, null);
        } else {
            canvas.drawColor(Color.WHITE);
            Paint gridPaint = new Paint();
            gridPaint.setColor(-8355712);
            float xScale = ecgData.screenInfo.getXScale();
            float yScale = ecgData.screenInfo.getYScale();
            GridRenderer.drawGrid(canvas, getWidth(), getHeight(), top, top + getHeight(), xScale, yScale, gridPaint);
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        //y轴是每条波形的中点
        for (int h = 0; h < leadNum; h++) {
            int ioff = (h * lineInterval + lineInterval) + offsetY;
            ecgHolder.drawSeriesSegments(canvas, samples[h], visibleArea.left, visibleArea.right, offsetX, ioff, paint);
        }
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        float ff = fontSizeMm * ecgData.painter.device.getYScale();
        int z = (int) (1.0f * ecgData.painter.device.getXScale());
        for (int k = 0; k < leadNum; k++) {
            int iOff = k * lineInterval + lineInterval + offsetY;

            WaveformRenderer.drawMarker(canvas, paint,
                    visibleArea.left + z, iOff, ecgData.painter.pixelsPerSecond);
            WaveformRenderer.drawLabel(canvas, paint,
                    visibleArea.left + z, iOff, leadLabels[k], ecgData.painter.pixelsPerSecond, ff);
        }
        float yScale = ecgData.painter.device.getYScale();
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setColor(Color.BLACK);
        // Time axis across visibleArea at offsetX. Marks, analysis labels, the measurement overlay
        // and the loading indicator are then layered on top, in that order.
        ecgData.drawTimeAxis(canvas, visibleArea, offsetX, yScale, fontSizeMm);
        //画标记
        drawMarks(canvas);
        //画诊断报告
        drawAnalysis(canvas);
        touchHandler.draw(canvas);
        loadingIndicator.draw(canvas);

        // Applies pending deltas under lock, so concurrent addPendingX and addPendingY calls wait
        // until the values are applied and zeroed.
        synchronized (lock) {
            this.zoomHandler.tick();

            if (this.pendingX != 0) {
                int tempX = this.pendingX;
                // If the shifted window stays inside the loaded buffer, only offsetX moves.
                // Otherwise the record loads a neighbouring window with the same steps as
                // scrollByPixels, and a failed load stops auto-scroll.
                if (this.ecgData.isInView(this.offsetX, tempX, this.visibleArea.width())) {
                    this.offsetX -= this.pendingX;
                    updateTimeIndex();
                } else {
                    try {
                        int delta = pendingX;
                        boolean flag = false;
                        if (delta < 0) {
                            flag = ecgData.moveBackward(offsetX - pendingX);
                            if (flag) {
                                offsetX = -(ecgData.displayParams.capacity / 2);
                            }
                        } else if (delta > 0) {
                            flag = ecgData.moveForward(offsetX - pendingX, visibleArea.width());
                            if (flag) {
                                offsetX = -(ecgData.displayParams.capacity / 2 - visibleArea
                                        .width());
                            }

                        }
                        if (flag) {
                            updateTimeIndex();
                        } else {
                            this.zoomHandler.reset();
                        }
                    } catch (UnknownFileException e) {
                        e.printStackTrace();
                        // post queues the Toast on the view's UI thread; the delta is still
                        // dropped when pendingX is reset below.
                        post(() -> Toast.makeText(context, "未知文件格式！", Toast.LENGTH_LONG).show());
                    } catch (UnknownVersionException e) {
                        e.printStackTrace();
                        post(() -> Toast.makeText(context, "不支持的文件版本！", Toast.LENGTH_LONG).show());
                    }
                }
                // Navigator and marks are refreshed after every horizontal move, whether it
                // shifted locally or reloaded the buffer.
                ecgData.getPreviousAndNextEvent(this.offsetX, this.visibleArea.left, this.visibleArea.right, this.markNavigator);
                this.ecgData.getEventsInRange(this.offsetX, this.visibleArea.left, this.visibleArea.right, this.marks);
                this.pendingX = 0;
            }
            if (this.pendingY != 0) {
                int j7 = this.pendingY;
                lineInterval = (int) (ecgData.painter.pixelsPerSecond * 2.0);
                // Centres of the first and last lanes after the move. The move is applied only if
                // the first lane stays at or above the bottom edge when moving down, or the last
                // stays at or below the top edge when moving up. A refused move is still dropped
                // when pendingY is reset.
                int l9 = this.offsetY - j7 + lineInterval;
                int i10 = lineInterval * this.ecgData.getEcgNum() + this.offsetY - j7;
                boolean flag1 = true;
                if (j7 < 0) {
                    if (l9 <= this.visibleArea.bottom) {
                        flag1 = false;
                    }
                } else {
                    if (j7 <= 0) {
                        flag1 = false;
                    } else if (i10 >= this.visibleArea.top) {
                        flag1 = false;
                    }
                }
                if (!flag1) {
                    this.offsetY -= this.pendingY;
                    updateTimeIndex();
                }
                this.pendingY = 0;
            }
        }

        // Runs outside the lock, so a reload requested through needsRefresh happens after this
        // frame's pending scroll.
        try {
            if (this.needsRefresh) {
                this.ecgData.moveForward(this.offsetX, this.visibleArea.width());
                updateTimeIndex();
                this.needsRefresh = false;
            }
        } catch (UnknownFileException e) {
            e.printStackTrace();
            post(() -> Toast.makeText(context, "未知文件格式！", Toast.LENGTH_LONG).show());
        } catch (UnknownVersionException e) {
            e.printStackTrace();
            post(() -> Toast.makeText(context, "不支持的文件版本！", Toast.LENGTH_LONG).show());
        }
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder holder, int what, int width2, int height) {
        super.onSurfaceChanged(holder, what, width2, height);
        this.getDisplayData();
    }

    /**
     * @return ecg数据，越界时为5000
     */
    @Override
    public final short getSampleValue(int j, int k) {
        // Returns 5000 when there is no channel window or index k falls outside the visible slice.
        short value = 5000;
        SampleWindow[] samples = ecgData.displayParams.channels;
        if (samples != null && samples[j] != null) {
            int i = samples[j].data.length;
            // The buffer index of the left edge is visibleArea.left - offsetX, clamped at 0, and k
            // counts from there. The upper bound is the smaller of the right-edge index and the
            // channel's data length. For example, offsetX -475 and k 10 give index 485.
            int l = visibleArea.left - offsetX;
            int i1 = visibleArea.right - offsetX;
            if (l < 0) {
                l = 0;
            }
            int j1 = l + k;
            if (j1 >= l && j1 <= (i1 <= i ? i1 : i)) {
                value = samples[j].get(j1);
            }
        }
        return value;
    }

    @Override
    public final void initResources() {
    }

    @Override
    public final void updateData() {
    }

    @Override
    public final void release() {
        // Uses the same lock as the resize paths, so a bitmap isn't recycled while another path is
        // replacing it.
        synchronized (this.bitmapLock) {
            if (this.gridBitmap != null) {
                this.gridBitmap.recycle();
                gridBitmap = null;
            }
        }
    }

    @Override
    public final void pause() {
    }

    /**
     * Example: 3 leads, lane height 100 and centerY 400 give offsetY = -(150 - 400 + 100) = 150,
     * with lane centres at 250, 350 and 450.
     */
    final void startTimer() {
        int i = this.ecgData.getEcgNum();
        int j = (int) (ecgData.painter.pixelsPerSecond * 2.0);
        int k = visibleArea.centerY();
        // offsetY centres the lanes (lead count times lane height) on visibleArea.centerY().
        this.offsetY = -(i * j / 2 - k + j);
    }

    @Override
    public final void stopTimer() {
    }

    public final Rect getBound() {
        return new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
    }

    /**
     * Renders one frame into a new ARGB bitmap the size of the view; while paused the bitmap stays
     * fully transparent.
     */
    public final Bitmap getCache() {
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        this.drawFrame(new Canvas(bitmap));
        return bitmap;
    }

    public final void getDisplayData() {
    }

    public final long getFileDataNum() {
        return this.ecgData.recordLength;
    }

    public final long getFileStartTimeInMillis() {
        return this.ecgData.recordTime;
    }

    /**
     * @return number ECG channel
     */
    @Override
    public final int getMeasureChannelsNum() {
        return this.ecgData.getEcgNum();
    }

    /**
     * @return single channel visibleArea width
     */
    @Override
    public final int getMeasureSingleChannelWidth() {
        return this.visibleArea.width();
    }

    public final Rect getRect() {
        return new Rect(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * Buffer pixel at the right edge (left - offsetX + width), times the record's package count
     * per pixel.
     */
    public final float getScreenRightPoint() {
        int i = this.visibleArea.left;
        int j = this.visibleArea.width();
        float f = this.ecgData.getOnePixelPackageNum();
        return (float) (i - this.offsetX + j) * f;
    }

    /**
     * Seconds at the right edge: the buffer pixel divided by pixels per second, plus startOffset.
     * For example (1000 + 475) / 25 + 3540 = 3599.
     */
    public final float getScreenRightSeconds() {
        return (float) (-this.offsetX + this.visibleArea.right) / this.ecgData.painter.getWidth()
                + (float) this.ecgData.startOffset;
    }

    @Override
    public final int getmOffsetLeft() {
        return this.offsetX;
    }

    @Override
    public final int getmOffsetY() {
        return this.offsetY;
    }

    /**
     * Returns -1 until a start position has been set. Otherwise it returns absolute seconds times
     * the sampling rate, e.g. (39 + 3540) * 250 = 894750 samples.
     */
    public final long getmTimeIndex2PackageNum() {
        if (this.timeIndex == -1) {
            return -1L;
        }
        return (long) ((float) (this.timeIndex + this.ecgData.startOffset) * this.ecgData.getmEcgSamplingFrequency());
    }

    @Override
    public final boolean onKeyDown(int keycode, KeyEvent keyevent) {
        return super.onKeyDown(keycode, keyevent);
    }


    /**
     * @category 重写抽象父类的layout
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            this.layoutLeft = 0;
            this.layoutRight = this.getWidth();
            this.layoutTop = 0;
            this.layoutBottom = this.getHeight();
        }
        layoutLeft = 0;
        layoutRight = this.getWidth();
        layoutTop = 0;
        layoutBottom = this.getHeight();
        this.getDisplayData();
        float f = ScreenScale.getInstance().xPos;
        int l = 0;
        if (this.restartTimer()) {
            l = (int) (ScreenScale.getInstance().getYScale() * 10.0F);
        }
        this.visibleArea.set(0, 0, this.getWidth(), this.getHeight());
        this.markBarArea.set(this.layoutLeft, this.layoutBottom - l, this.layoutRight, this.layoutBottom);
        // Only onLayout gives the loading indicator its bounds, so the indicator follows the view
        // size.
        loadingIndicator.setBounds(this.visibleArea);
        if (markNavigator != null) {
            this.markNavigator.setBounds(this.markBarArea);
        }
        int j1 = this.visibleArea.width();
        int k1 = this.visibleArea.height();
        resize:
        if (j1 > 0 && k1 > 0) {
            synchronized (this.bitmapLock) {
                if (this.gridBitmap != null) {
                    if (this.gridBitmap.getHeight() < k1 || this.gridBitmap.getWidth() < j1) {
                        this.gridBitmap.recycle();
                        gridBitmap = null;
                    } else {
                        break resize;
                    }
                }
                if (this.ecgData != null) {
                    this.gridBitmap = GridRenderer.createGridBitmap(
                            j1, k1,
                            this.ecgData.screenInfo.getXScale(),
                            this.ecgData.screenInfo.getYScale());
                }

            }
        }
        if (!this.initialized) {
            this.initialized = true;
            int i = (int) this.offsetPackageNum;
            if (i == -1) {
                i = (int) ((float) ecgData.recordLength
                        - (float) (this.visibleArea.width() / 2) / this.ecgData.painter.getWidth() - 1.0F);
            }
            //提供的时间秒数减去开始秒数
            this.timeIndex = (int) ((float) i - (float) this.ecgData.startOffset);
            this.timeIndex = this.timeIndex < 0 ? 0 : this.timeIndex;
            this.timeIndex = this.timeIndex > 60 ? 60 : this.timeIndex;
            this.offsetX = -((int) ((float) this.timeIndex * this.ecgData.painter.getWidth())
                    - this.visibleArea.width() / 2);
            this.timeText = this.ecgData.formatTimeMillis((long) this.timeIndex);
            this.setExtDataPackage(this.timeIndex);
        }

        updateTimeIndex();
        layoutRect.set(this.layoutLeft, this.layoutTop, this.layoutRight, this.layoutBottom);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getDisplayData();
        int measuredWidth = measureSize(defaultWidth3, maxWidth3, widthMeasureSpec);
        int measuredHeight = measureSize(defaultHeight3, maxHeight3, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * @category 事件都放在手势处理器里处理
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches are refused before loadData and while the record is loading. When enabled, the
        // measurement overlay takes priority over pinch and gesture detection.
        boolean flag = true;
        if (busy) {
            if (ecgData.loading) {
                flag = false;
            } else {
                if (touchHandler.isEnabled()) {
                    touchHandler.onTouch(event);
                    flag = true;
                } else {
                    gestureHandler.handleTouch(event);
                    if (!ignoreTouch) {
                        gestureDetector.onTouchEvent(event);
                    }
                    ignoreTouch = false;
                    flag = true;
                }
            }
        } else {
            flag = false;
        }
        return flag;
    }

    public final void setEcgAnalysis(boolean flag) {
        analysisEnabled = flag;
    }

    public final void setEcgBrowserInteractive(BrowserCallback browsercallback) {
        browserCallback = browsercallback;
    }

    /**
     * Sets the record's highlight for the given second; called each time timeIndex changes.
     */
    public final void setExtDataPackage(int i) {
        this.ecgData.hasHighlightAt(i);
    }

    public final void setFontSizeMm(float f) {
        fontSizeMm = f;
    }

    public final void setMoveCheckLevelCallback(TapZoneResolver tapzoneresolver) {
        moveCheckLevel = tapzoneresolver;
    }

    /**
     * Converts a sample count to seconds, e.g. 894750 / 250 = 3579.
     */
    public final void setOffsetPackageNum(long l) throws UnknownFileException, UnknownVersionException {
        this.setOffsetSeconds((float) l / this.ecgData.getmEcgSamplingFrequency());
    }

    /**
     * Runs under lock, including from OffsetJumpTask's thread. The record reloads only when the
     * whole second differs from offsetPackageNum, but offsetX always uses the fractional value.
     * For example, 3579.6 with startOffset 3540, 25 px per second and width 1000 gives -(990 -
     * 500) = -490.
     */
    public final void setOffsetSeconds(float f) throws UnknownFileException, UnknownVersionException {
        synchronized (lock) {
            int i = (int) f;
            if (this.offsetPackageNum != i) {
                this.offsetPackageNum = i;
                this.ecgData.loadAround((long) i);
                this.timeIndex = (int) (f - (float) this.ecgData.startOffset);
                this.timeIndex = this.timeIndex < 0 ? 0 : this.timeIndex;
                this.timeIndex = this.timeIndex > 60 ? 60 : this.timeIndex;
                this.timeText = this.ecgData.formatTimeMillis((long) this.timeIndex);
                this.setExtDataPackage(this.timeIndex);
            }
            this.offsetX = -((int) ((f - (float) this.ecgData.startOffset) * this.ecgData.painter.getWidth())
                    - this.visibleArea.width() / 2);
            this.ecgData.getEventsInRange(this.offsetX, this.visibleArea.left, this.visibleArea.right, this.marks);
            this.ecgData.getPreviousAndNextEvent(this.offsetX, this.visibleArea.left, this.visibleArea.right, this.markNavigator);
            return;
        }
    }

    @Override
    public final void setOnTouchListener(View.OnTouchListener ontouchlistener) {
        super.setOnTouchListener(ontouchlistener);
    }
}

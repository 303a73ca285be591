/*
 * Draws live multi-channel ECG traces on a grid and can freeze them into a horizontally scrollable
 * playback of the buffered samples. Incoming samples enter through collectSamples: they go into
 * the MultiChannelBuffer and, while live, through an EcgSampleDispatcher whose callback onSamples
 * appends them to the ChannelRingSet that drawWaveforms reads. drawFrame runs once per frame under
 * drawLock. Live frames draw waveforms and event labels. Playback frames draw the BrowserModel
 * window shifted by offsetLeft, tick the scroller and then promote any playback requested since
 * the previous frame. Layout changes rebuild the content rectangles, the grid bitmap and the ring
 * set. releaseTimer must run before the first frame, because it creates the scale and the
 * dispatcher.
 */
package com.dallatec.realtime.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.dallatec.view.DataCollector;
import com.dallatec.view.FocusBox;
import com.dallatec.view.GridRenderer;
import com.dallatec.view.ScreenScale;
import com.dallatec.view.TriangleDrawer;
import com.dallatec.view.WaveformView;
import com.dallatec.view.widget.AutoScroller;
import com.dallatec.view.widget.GestureCallback;
import com.dallatec.view.widget.MeasureProvider;
import com.dallatec.view.widget.PinchSwipeDetector;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * ECG 显示重绘View
 *
 */
public final class EcgWaveView extends WaveformView implements MeasureProvider,
        BrowserModel.Host, EcgSampleDispatcher.SampleCallback {

    private static void traceLayout() {
    }

    private static void traceDraw() {
    }

    /**
     * 网格绘制开关
     */
    public static final boolean GRID_ENABLED = true;
    /**
     * setMode accepts only values from MODE_NORMAL to MODE_PAUSE inclusive, so these three codes
     * must stay consecutive. cycleMode steps through them in the order NORMAL, SCROLL, PAUSE.
     */
    public static final int MODE_NORMAL = 80;
    public static final int MODE_PAUSE = 82;
    public static final int MODE_SCROLL = 81;
    /**
     * Added to the top limit used for vertical culling in drawWaveforms, so the visible span there
     * is the content height minus this value.
     */
    static final int DEFAULT_PADDING = 10;
    /**
     * releaseTimer sets this to null during construction, so getCurrentFileName returns null until
     * setCurrentFileName is called.
     */
    String fileName = "ScreenShot";

    /**
     * Listener
     */
    BrowserCallback browserListener = null;

    /**
     * Replaced from the lead type in the constructor and in setCollector. Label drawing indexes it
     * per channel, so it needs at least channelCount entries.
     */
    public String[] channelNames = {"I", "II", "III"};

    int channelIndex = 0;

    /**
     * 画布偏移量
     */
    int offsetY = 0;
    /**
     * Buffer lock
     */
    Object dataLock = new Object();
    /**
     * Gates the grid background in both draw paths. It is switched together with drawCursorFlag by
     * setEcgOnGrid, setEcgOutGrid and setMode.
     */
    boolean drawGridFlag = true;
    /**
     * Gates the per-channel marker drawn beside each baseline.
     */
    boolean drawCursorFlag = true;
    /**
     * 回放页偏移量
     */
    int offsetLeft = 0;
    /**
     * 内容区宽度
     */
    int contentWidth = 800;
    /**
     * Vertical distance between channel baselines. stopTimer recomputes it as twice
     * scale.pixelsPerSecond, so a value of 60 gives 120.
     */
    int channelSpacing = 120;
    int lastIndex = 0;
    EcgWaveView selfView;
    /**
     * Rebuilt by releaseTimer and setCollector. Supplies pixelsPerSecond for spacing and culling,
     * valuePerPixel for time-to-x mapping, and speed and gain for the texts.
     */
    WaveformScale scale;
    /**
     * 缓存，包含所有显示数据的缓存
     */
    ChannelRingSet timeAxis;
    /**
     * Receives every accepted sample, even during playback, and is the source of each
     * BrowserModel. Callers lock on the object itself.
     */
    MultiChannelBuffer sampleProcessor;
    EcgLeads.EcgLeadType ecgType = EcgLeads.EcgLeadType.ECG_3;
    int channelCount = 3;
    /**
     * Gesture recognition
     */
    PinchSwipeDetector ecgHelper = new PinchSwipeDetector();
    /**
     * Formatted by startTimer as the scale speed followed by " MM/S"; amplitudeText below uses the
     * gain and " MM/mV".
     */
    String speedText;
    String amplitudeText;
    String connectState = "disconnect";
    /**
     * Live label text size is this value times the device Y scale; for example, 2 × 10 gives 20
     * px.
     */
    float fontSizeMm = 2f;
    /**
     * When true, events other than type 100 have their text drawn.
     */
    boolean ecgAnalysis = false;
    /**
     * Playing?
     */
    boolean playing = false;
    /**
     * While set, playback requests, playback stops and overlay toggles are ignored. drawFrame also
     * fires the session refresh on every frame while playing and locked.
     */
    boolean locked = false;
    /**
     * Guards the playback transitions and the playback drawing, so a frame never draws a
     * half-built session.
     */
    Object playLock = new Object();
    /**
     * Show demo watermark.
     */
    boolean demo = false;
    /**
     * Simple mode uses a coloured background with white traces and no labels. It also uses private
     * renderer and screen-scale instances, and onTouchEvent swallows every touch.
     */
    boolean simple = false;
    boolean created = false;

    DataCollector collector;

    /**
     * Used only in simple mode. getScreen refreshes it from the shared instance on every call.
     */
    ScreenScale screenCache = null;
    WaveformRenderer renderCache = null;
    /**
     * Recreated by releaseTimer, setCollector and stopPlayback. While live, each sample frame
     * passes through it to onSamples.
     */
    EcgSampleDispatcher waveformBuffer;
    /**
     * The area below titleRect. Every waveform, event, marker and grid position is computed
     * relative to it.
     */
    Rect contentRect = new Rect();
    /**
     * 标题矩形区域
     */
    Rect titleRect = new Rect();
    Rect scratchRect = new Rect();
    int heartRate = 0;
    int minWidth = 20;
    /**
     * Incremented on every frame and wrapped back to 0 after passing 1000.
     */
    int frameCounter = 0;
    boolean hasLayout = false;
    boolean ready = false;
    /**
     * 屏幕可见否
     */
    boolean visible = true;
    /**
     * 网格图缓存
     */
    Bitmap cacheBitmap;
    Canvas cacheCanvas;
    /**
     * Reused for each erase bar, so drawCursor allocates no rectangle per frame.
     */
    Rect markerRect = new Rect();
    Paint paint2 = new Paint();
    /**
     * The density the cached grid bitmap was built for. Any difference from the current density
     * forces a rebuild.
     */
    float screenInchSize = 0f;
    Object bitmapLock = new Object();

    /**
     * Receives every touch unless simple mode is on.
     */
    View.OnTouchListener touchListener = new ChartTouchListener(this);

    long lastTapTime = 0;
    long doubleTapInterval = 1000;

    GestureDetector.OnDoubleTapListener doubleTapListener = new ChartDoubleTapListener(
            this);
    GestureDetector.OnGestureListener gestureListener = new ChartGestureListener(
            this);

    /**
     * Created only once, by the first releaseTimer call, so repeated resets keep the same
     * detector.
     */
    GestureDetector gestureDetector;

    /**
     * Installed on ecgHelper by releaseTimer.
     */
    GestureCallback dataListener = new EcgRollingCallback(this);

    /**
     * True only while stopPlayback tears playback down. Both requestPlayback and stopPlayback bail
     * out while it is set.
     */
    boolean restarting = false;
    /**
     * Set by requestPlayback and consumed by startPendingPlayback at the end of the next frame, so
     * playback always begins on the drawing thread.
     */
    boolean pendingPlayback = false;
    /**
     * Destination for the stepOffsetScroll animation. A value of 0 means no animation is running.
     */
    int targetOffset = 0;
    /**
     * Ticked once per playback frame. It is reset whenever scrolling reaches a bound or the
     * overlays change.
     */
    AutoScroller scroller;
    /**
     * 回放数据模型
     */
    BrowserModel playbackSession;
    RefreshCallback playbackListener = new FreezeFinishCallback(this);

    /**
     * overlayVisible gates drawing of the overlay renderer. waveVisible enables its sub part, and
     * measuring enables its main part and the sample lookup in getSampleValue.
     */
    boolean overlayVisible = false;
    boolean waveVisible = true;
    boolean measuring = false;
    EcgTouchHandler overlayRenderer = new EcgTouchHandler();

    /**
     * 暂停绘制
     */
    boolean suspended = false;

    /**
     * Sample positions drawn as vertical lines by drawMarkers.
     */
    long[] markers;
    int mode = MODE_NORMAL;

    /**
     * 画布上显示的提示文字
     */
    String messageText = null;

    /**
     * Counts live sample frames since the last clearEvents. An event with a positive syncTime
     * overrides it. Event x positions are measured back from this value.
     */
    long currentTime = 0;
    /**
     * Holds EcgEvent items in arrival order. Every access locks on the list itself.
     */
    LinkedList events = new LinkedList();

    /**
     * 绘制锁
     */
    Object drawLock = new Object();
    /**
     * Mirrored into the ring set's enabled flag. When enabled, the ring head is the write position
     * used for the erase bar and event placement.
     */
    boolean autoRefresh = true;
    /**
     * Nonzero while touches bypass the chart.
     */
    int touchState = 0;

    /**
     * ECG构造函数，使用ECG数据初始化
     */
    public EcgWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The frame rate here is the same 30 that stepOffsetScroll divides by.
        setFPS(30);
        selfView = this;

        // The lead type read from the collector fixes the channel names, the channel count and the
        // buffer layout.
        collector = DataCollector.getInstance();
        ecgType = collector.ecgType;
        channelNames = EcgLeads.EcgLeadType.getLeadNames(ecgType);
        channelCount = EcgLeads.EcgLeadType.getLeadCount(ecgType);
        sampleProcessor = new MultiChannelBuffer(collector);

        // Must come after the collector is set, because it builds the WaveformScale from it. It
        // also creates the dispatcher and the gesture detector.
        releaseTimer();

        scroller = new AutoScroller(new ChartZoomCallback(this));

        created = true;
    }

    /**
     * Acts only while playing and not locked. It shows the main measuring overlay with the sub
     * part hidden.
     */
    private void enableMeasuring() {
        if ((!locked) && playing) {
            scroller.reset();

            overlayVisible = true;
            waveVisible = false;
            measuring = true;
            updateOverlays();
        }
    }

    /**
     * Passes the current scale and content rectangle to the enabled overlay parts. Nothing is
     * disabled here; hiding the overlay relies on overlayVisible being false in drawFrame.
     */
    private void updateOverlays() {
        if (overlayVisible) {
            if (waveVisible) {
                overlayRenderer.enableSub(scale, contentRect);
            }

            if (measuring) {
                overlayRenderer.enableMain(scale, contentRect, this);
            }
        }
    }

    private static void traceState() {
    }

    /**
     * 开启网格
     */
    private void setEcgOnGrid() {
        drawCursorFlag = true;
        drawGridFlag = true;
    }

    /**
     * 关闭网格
     */
    private void setEcgOutGrid() {
        drawCursorFlag = false;
        drawGridFlag = false;
    }

    /**
     * 暂停实现
     */
    private void suspendDrawing() {
        suspended = true;
    }

    /**
     * 恢复实现
     */
    private void resumeDrawing() {
        suspended = false;
    }

    /**
     * 清除ECG事务处理
     */
    private void clearEvents() {
        currentTime = 0;
        synchronized (events) {
            events.clear();
        }
    }

    private void setGainAndSpeed(float gain, float speed) {
        scale.setGainAndSpeed(gain, speed);
    }

    private void setMode(int newMode) {
        // Only MODE_NORMAL to MODE_PAUSE, when it differs from the current mode, is considered. Only
        // MODE_NORMAL and MODE_SCROLL change anything, so a request for MODE_PAUSE leaves the mode
        // as it was.
        if (newMode >= MODE_NORMAL && newMode <= MODE_PAUSE && newMode != mode) {
            // Both handled cases also clear suspended, so drawing resumes. MODE_NORMAL hides the
            // grid and markers, and MODE_SCROLL shows them.
            switch (newMode) {
                case MODE_NORMAL:
                    suspended = false;
                    setEcgOutGrid();
                    mode = MODE_NORMAL;
                    break;
                case MODE_SCROLL:
                    suspended = false;
                    drawCursorFlag = true;
                    drawGridFlag = true;
                    mode = MODE_SCROLL;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 在网格缓存上绘制当前写入位置的擦除条
     */
    private void drawCursor(Canvas canvas, int x) {
        // The bar is one X-scale unit wide. With sweeping enabled it starts at head + x and runs
        // right, clipped to contentWidth. Otherwise it ends at head + x and runs left, clipped at
        // 0. Its right end is then pulled in by 6 px. For example, head 200, x -1 and scale 10
        // give 199 to 203. Its height is the full view height stored by updateBounds.
        int head = timeAxis.getHead();
        boolean enabled = timeAxis.isEnabled();
        int cursorWidth = (int) getScreen().getXScale();
        int start;
        int end;
        if (enabled) {
            start = x + head;
            end = Math.min(start + cursorWidth, contentWidth);
        } else {
            end = head + x;
            start = Math.max(end - cursorWidth, 0);
        }
        end -= 6;
        markerRect.set(start, 0, end, defaultHeight);
        paint.setColor(0xfff7a8ab);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(markerRect, paint);
    }

    /**
     * 使用新的数据源重置ECG画图
     */
    private void setCollector(DataCollector newCollector) {
        // Holding drawLock stops any frame from drawing while the buffers and scale are swapped.
        // The reset sequence runs once with the old collector and again after the new one is
        // installed.
        synchronized (drawLock) {
            if (sampleProcessor != null) {
                synchronized (sampleProcessor) {
                    sampleProcessor.reset();
                }
            }
            releaseTimer();
            clearEvents();
            updateBounds();
            updateContentWidth();
            updateOverlays();

            collector = newCollector;
            ecgType = collector.ecgType;
            channelNames = EcgLeads.EcgLeadType.getLeadNames(ecgType);
            channelCount = EcgLeads.EcgLeadType.getLeadCount(ecgType);
            sampleProcessor = new MultiChannelBuffer(newCollector);

            // Repeats releaseTimer's setup without the gesture detector, so the scale, spacing,
            // texts and dispatcher follow the new collector.
            ScreenScale s = getScreen();
            WaveformRenderer r = getRender();
            scale = new WaveformScale(s, collector, r);
            stopTimer();
            startTimer();
            waveformBuffer = new EcgSampleDispatcher(this);
            getDisplayData();

            // The second layout pass rebuilds the ring set for the new lead type and channel
            // count.
            updateBounds();
            updateContentWidth();
            updateOverlays();
        }
    }

    /**
     * 添加ECG事务处理
     */
    private void addEvent(EcgEvent e) {
        // A positive syncTime realigns currentTime, so event placement is measured from the
        // event's own sample count.
        synchronized (events) {
            events.add(e);
            if (e.syncTime > 0) {
                currentTime = e.syncTime;
            }
        }
    }

    /**
     * Ignored while playing; stopPlayback reapplies the stored flag once playback ends.
     */
    private void setAutoRefresh(boolean autoRefresh) {
        if (playing) {
            return;
        }
        this.autoRefresh = autoRefresh;
        if (timeAxis != null) {
            timeAxis.setEnabled(autoRefresh);
        }
    }

    private void resizeBuffer(int newWidth, int newHeight) {
        // Zero or negative sizes, as reported before layout, leave the bitmap untouched.
        if ((newWidth <= 0) || (newHeight <= 0)) {
            return;
        }

        synchronized (bitmapLock) {
            ScreenScale s = getScreen();

            // An existing bitmap is kept only if it is at least as large as requested and was
            // built for the current density. Otherwise it is recycled and rebuilt.
            if (cacheBitmap != null) {
                if ((cacheBitmap.getHeight() < newHeight)
                        || (cacheBitmap.getWidth() < newWidth)) {
                    cacheBitmap.recycle();
                    cacheBitmap = null;
                } else if ((screenInchSize > s.density)
                        || (screenInchSize < s.density)) {
                    cacheBitmap.recycle();
                    cacheBitmap = null;
                } else {
                    return;
                }
            }
            new StringBuilder("---buildBitmap--- s.getmInchSize():").append(s.density)
                    .append(",bitmapScreenInch:").append(screenInchSize);
            // The density is recorded before the rebuild, so drawBackground does not trigger
            // another rebuild on the next frame.
            screenInchSize = s.density;
            cacheBitmap = GridRenderer.createGridBitmap(newWidth,
                    newHeight, s.getXScale(), s.getYScale());
        }
    }

    /**
     * 绘制实时波形
     */
    private void drawWaveforms(Canvas canvas) {
        // Runs under dataLock, so offsetY and the ring set reference stay stable for the whole
        // pass. The paint is reset because other draw steps leave text and colour settings on it.
        synchronized (dataLock) {
            paint.reset();
            int bgColor = Color.WHITE;
            int fgColor = Color.BLACK;
            if (simple) {
                bgColor = 0xff49bdcc;
                fgColor = 0xffffffff;
            }
            canvas.drawColor(bgColor);

            WaveformRenderer r = getRender();
            ChannelRingSet saved = timeAxis;
            // Before the first layout with a non-zero width there is no ring set, so only the
            // background colour is drawn.
            if (saved == null) {
                return;
            }

            SampleWindow[] sampleData = saved.channels;

            int chCount = channelCount;
            int chSpacing = channelSpacing;
            // Channel 0's baseline sits one spacing below the content top, and channel i adds i
            // spacings plus offsetY. With top 40 and spacing 120, the baselines are 160, 280 and
            // 400.
            int yStart = chSpacing + contentRect.top;
            int yCeil = contentRect.top + offsetY + DEFAULT_PADDING;
            int fCeil = (contentRect.bottom + offsetY);
            int xStart = contentRect.left;
            if (drawGridFlag) {
                paint.setColor(0xff808080);
                drawBackground(canvas, contentRect.left, contentRect.top);
            }
            paint.setColor(fgColor);
            paint.setStyle(Paint.Style.STROKE);
            int i = 0;
            while (i < chCount) {
                int curY = (i * chSpacing + yStart + offsetY);
                // A channel is skipped when its baseline, widened by pixelsPerSecond in each
                // direction, lies wholly outside 0 to the visible span.
                if (!(((curY + scale.pixelsPerSecond) < 0.0)
                        || ((curY - scale.pixelsPerSecond) > (fCeil - yCeil)))) {
                    r.drawSeriesFull(canvas, sampleData[i], xStart, curY, paint);
                }
                i++;
            }
            // The erase bar appears only in live sweep mode. x = -1 places it one pixel left of
            // the write head.
            if ((!playing) && (saved.isEnabled())) {
                drawCursor(canvas, -1);
            }
            float d;
            int dotSize;
            paint.setColor(0xffff0000);
            paint.setStyle(Paint.Style.STROKE);
            d = fontSizeMm * scale.device.getYScale();
            // One Y-scale unit, used as the left inset for markers and labels.
            dotSize = (int) (1.0f * scale.device.getYScale());
            i = 0;
            while (i < chCount) {
                int curY = (i * chSpacing + yStart + offsetY);
                if (((curY + scale.pixelsPerSecond) < 0.0)
                        || ((curY - scale.pixelsPerSecond) > (fCeil - yCeil))) {
                    i++;
                    continue;
                }
                if (drawCursorFlag) {
                    WaveformRenderer.drawMarker(canvas, paint, xStart + dotSize,
                            curY, scale.pixelsPerSecond);
                }
                if (!simple) {
                    WaveformRenderer.drawLabel(canvas, paint, xStart + dotSize,
                            curY, channelNames[i], scale.pixelsPerSecond, d);
                }
                i++;
            }
        }
    }

    /**
     * 收集数据
     */
    public void collectSamples(short[] sampleData) {

        // Null input is ignored. For the 8-lead type, input must hold exactly 8 values or it is
        // dropped; accepted input is then expanded by deriveLimbLeadsFast before buffering.
        if (sampleData != null) {
            if (ecgType == EcgLeads.EcgLeadType.ECG_8) {
                if (sampleData.length != 8) {
                    return;
                }
                sampleData = EcgLeads.deriveLimbLeadsFast(sampleData);
            }

            // Samples reach the history buffer even during playback. Only the live path below is
            // skipped.
            synchronized (sampleProcessor) {
                sampleProcessor.push(sampleData);
            }

            // Each live frame advances currentTime by one and is forwarded through the dispatcher
            // to onSamples.
            if (!playing) {
                currentTime += 1;

                waveformBuffer.dispatchSamples(sampleData);
            }
        }
    }

    /**
     * 绘制回放波形
     */
    private void drawPlayback(Canvas canvas) {
        // Draws nothing when no session exists. offsetY is read once under dataLock and used for
        // every channel.
        if (playbackSession != null) {
            int curOffsetY;
            synchronized (dataLock) {
                curOffsetY = offsetY;
            }
            canvas.drawColor(Color.WHITE);

            WaveformRenderer r = getRender();
            SampleWindow[] cache = playbackSession.window.channels;

            int chCount = channelCount;
            int chSpacing = channelSpacing;
            int yStart = chSpacing + contentRect.top;
            int yCeil = curOffsetY + contentRect.top;
            int fCeil = curOffsetY + contentRect.bottom;

            if (drawGridFlag) {
                paint.setColor(0xff888888);
                drawBackground(canvas, contentRect.left, contentRect.top);
            }

            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            int i = 0;
            int pixel;
            while (i < chCount) {
                pixel = (i * chSpacing + yStart + curOffsetY);
                if (!(((pixel + scale.pixelsPerSecond) < 0.0)
                        || ((pixel - scale.pixelsPerSecond) > (fCeil - yCeil)))) {
                    // offsetLeft shifts the session window horizontally, and drawing is clipped
                    // between the content's left and right edges.
                    r.drawSeriesSegments(canvas, cache[i], contentRect.left,
                            contentRect.right, offsetLeft, pixel, paint);
                }
                i++;
            }

            if (!playing && cache[0].circular) {
                drawCursor(canvas, offsetLeft - 1);
            }

            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The playback label size is fixed at 3 Y-scale units rather than taken from
            // fontSizeMm. Labels and markers here start at x = 0.
            float fontSizeRt = 3.0f * scale.device.getYScale();
            i = 0;
            while (i < chCount) {
                pixel = (i * chSpacing + yStart + curOffsetY);
                if (((pixel + scale.pixelsPerSecond) < 0.0)
                        || ((pixel - scale.pixelsPerSecond) > (fCeil - yCeil))) {
                    i++;
                    continue;
                }
                if (drawCursorFlag) {
                    WaveformRenderer.drawMarker(canvas, paint, 0, pixel,
                            scale.pixelsPerSecond);
                }
                WaveformRenderer.drawLabel(canvas, paint, 0, pixel, channelNames[i],
                        scale.pixelsPerSecond, fontSizeRt);
                i++;
            }
        }
    }

    /**
     * 绘制标记竖线
     */
    private void drawMarkers(Canvas canvas) {
        if (markers != null) {
            int top = contentRect.top;
            int bottom = contentRect.bottom;
            int left = contentRect.left;
            int right = contentRect.right;
            paint.setColor(Color.WHITE);
            for (long marker : markers) {
                // Maps a sample position to x by dividing by valuePerPixel and adding offsetLeft;
                // for example, 1000 / 2 - 300 = 200. Lines outside the content's horizontal range
                // are skipped.
                int x = (int) (marker / scale.valuePerPixel + offsetLeft);
                if (x >= left && x <= right) {
                    canvas.drawLine(x, top, x, bottom, paint);
                }
            }
        }
    }

    private void drawMessage(Canvas canvas) {
        if (messageText != null) {
            paint.setTextSize(20.0F);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);
            // Centred on the title rectangle, with the baseline 20 px below its top.
            canvas.drawText(messageText, titleRect.centerX(), titleRect.top + 20, paint);
        }
    }

    /**
     * 绘制ECG事件，并移除已移出屏幕的事件
     */
    private void drawEvents(Canvas canvas) {
        // pp is the number of samples across the content width, width × valuePerPixel. Placement
        // is measured back from the write head in sweep mode, or from the right edge otherwise.
        int ww = contentRect.width();
        float pp = (ww * scale.valuePerPixel);
        int hh = timeAxis.getHead();
        int lastX = !timeAxis.isEnabled() ? contentRect.right : hh;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(25);
        paint.setColor(Color.BLACK);

        LinkedList needRemove = new LinkedList();

        synchronized (events) {
            long preTrigTime = currentTime;
            for (EcgEvent event : (LinkedList<EcgEvent>) events) {
                float cutTime = preTrigTime - pp;
                if (cutTime < 0) {
                    cutTime = 0;
                }
                long curTime = preTrigTime - event.time;

                // Events older than one screen (currentTime - pp) are collected for removal rather
                // than drawn.
                if (event.time < cutTime) {
                    needRemove.add(event);
                    continue;
                }

                // An event's age as a fraction of pp sets how far left of lastX it falls, wrapped
                // by the width. For example, with width 800 and pp 1600, an age of 400 gives 200
                // px, so a head at 500 puts it at 300.
                float pX = (lastX - curTime / pp * ww) % ww;
                if (event.type == 100) {
                    canvas.drawText("打标事件", pX, contentRect.top + 20, paint);
                    TriangleDrawer.drawLeftTriangle(canvas, pX - 5,
                            contentRect.top + 50, pX + 5,
                            contentRect.top + 50 + 10, paint);
                    continue;
                }
                if (ecgAnalysis) {
                    canvas.drawText(event.text, pX, contentRect.top + 50, paint);
                }
            }
            // Removal happens after the loop, so the list is never modified while being iterated.
            for (EcgEvent rmvEvent : (LinkedList<EcgEvent>) needRemove) {
                events.remove(rmvEvent);
            }
        }
    }

    /**
     * 绘制DEMO水印
     */
    private void drawDemo(Canvas canvas) {
        int height = contentRect.height();
        int top = contentRect.top;
        // Centres the 80 px text vertically. Height 600 and top 40 give (600 - 80) / 2 + 40 + 80 =
        // 380.
        int textY = (height - 80) / 2 + top + 80;
        paint.setARGB(128, 255, 0, 0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(80.0F);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawText("DEMO", contentRect.centerX(), textY, paint);
    }

    private boolean isEcgAnalysis() {
        return this.ecgAnalysis;
    }

    /**
     * 复位ECG画图
     */
    private void resetData() {
        // The same reset sequence setCollector runs before swapping collectors, here keeping the
        // current collector.
        if (sampleProcessor != null) {
            synchronized (sampleProcessor) {
                sampleProcessor.reset();
            }
        }
        releaseTimer();
        clearEvents();
        updateBounds();
        updateContentWidth();
        updateOverlays();
    }

    private void cycleMode() {
        // Changes are ignored while playing. The sequence is NORMAL to SCROLL to PAUSE to NORMAL,
        // and any other mode maps to 0, which setMode rejects.
        if (!playing) {
            int nextMode;
            switch (mode) {
                case MODE_NORMAL:
                    nextMode = MODE_SCROLL;
                    break;
                case MODE_SCROLL:
                    nextMode = MODE_PAUSE;
                    break;
                case MODE_PAUSE:
                    nextMode = MODE_NORMAL;
                    break;
                default:
                    nextMode = 0;
                    break;
            }
            setMode(nextMode);
        }
    }

    private void refreshScale() {
        scale.refresh();
    }

    private void releaseTimer() {
        fileName = null;

        ScreenScale s = getScreen();
        WaveformRenderer r = getRender();

        // Builds the scale from the current screen, collector and renderer. stopTimer and
        // startTimer read it, so they must come after.
        scale = new WaveformScale(s, collector, r);
        stopTimer();
        startTimer();

        ecgHelper.listener = dataListener;

        waveformBuffer = new EcgSampleDispatcher(this);
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);
        }

        // Refreshes the new scale so that pixel values match the current screen.
        getDisplayData();

    }

    private boolean isPlaying() {
        synchronized (playLock) {
            return playing;
        }
    }

    private void updateContentWidth() {
        // The ring set is sized to the content width minus offsetLeft; width 800 with offset 0
        // gives 800. Building it discards the live samples it held.
        contentWidth = contentRect.width() - offsetLeft;
        // A zero width, as before layout, keeps the previous ring set.
        if (contentWidth != 0) {
            timeAxis = new ChannelRingSet(ecgType, contentWidth);
            setAutoRefresh(autoRefresh);
        }
    }


    private void updateBounds() {
        // The title height comes from the inherited sampleCount. The title sits at the top and the
        // content area fills the rest down to the bottom.
        int titleHeight = this.sampleCount;
        int width = getWidth();
        int height = getHeight();

        titleRect.set(0, 0, width, titleHeight);
        contentRect.set(0, titleHeight, width, height);

        // The full view height, which drawCursor uses as the erase bar's bottom.
        defaultHeight = height;

        resizeBuffer(contentRect.width(), contentRect.height());

        if (suspended) {
            suspended = true;
        }

        // Keeps the focus box laid out over the whole view.
        FocusBox.getInstance().layout(getRect());
    }

    private void requestPlayback() {
        // Sets the request only when drawing is active, the view is not locked, nothing is
        // pending, no stop is in progress and playback is not already on.
        if (!suspended) {
            synchronized (playLock) {
                if (!locked) {
                    if (!pendingPlayback) {
                        if (!restarting) {
                            if (!playing) {
                                pendingPlayback = true;

                            }
                        }
                    }
                }
            }
        }
    }

    private void stopPlayback() {
        if (!suspended) {
            // Uses the same guards as requestPlayback, but requires playback to be on. The session
            // is dropped and the ring set rebuilt, so the live sweep restarts empty.
            synchronized (playLock) {
                if (!locked) {
                    if (!pendingPlayback) {
                        if (!restarting) {
                            if (playing) {
                                restarting = true;

                                offsetLeft = 0;
                                targetOffset = 0;
                                playbackSession = null;

                                updateContentWidth();

                                waveformBuffer = new EcgSampleDispatcher(this);
                                scroller.reset();
                                waveVisible = true;
                                measuring = false;
                                overlayVisible = false;
                                // Cleared inside playLock, so drawPlayback, which takes the same
                                // lock, never sees the session gone while playing is still true.
                                playing = false;

                                restarting = false;
                                // Now that playing is false, the stored auto-refresh flag is
                                // applied to the new ring set.
                                setAutoRefresh(autoRefresh);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs at the end of drawFrame, so a request takes effect on the frame after it is made.
     */
    private void startPendingPlayback() {
        if (pendingPlayback) {
            playing = true;
            offsetLeft = 0;
            BrowserModel s = new BrowserModel(timeAxis, sampleProcessor, selfView);
            playbackSession = s;
            s.callback = playbackListener;

            if (timeAxis.isEnabled()) {
                int mWidth = contentRect.width();
                // Shows the window's final screen aligned with the write head. Capacity 3000,
                // width 800 and head 300 give -(2200 + 500) = -2700.
                offsetLeft = (-(s.window.capacity - mWidth + (contentRect.width() - timeAxis.getHead())));
                targetOffset = (-(s.window.capacity - mWidth));
            } else {
                targetOffset = 0;
                int mWidth = contentRect.width();
                // Without sweeping, the last full screen is shown: capacity 3000 and width 800
                // give -2200.
                offsetLeft = (-(s.window.capacity - mWidth));
            }
            // targetOffset ends at 0 in both branches, so stepOffsetScroll does not animate after
            // this.
            targetOffset = 0;
            pendingPlayback = false;

        }
    }

    /**
     * Applies the same offset rule as startPendingPlayback to the existing session, which must not
     * be null.
     */
    void updateOffset() {
        if (timeAxis.isEnabled()) {
            int mWidth = contentRect.width();
            offsetLeft = (-(playbackSession.window.capacity - mWidth + (contentRect.width() - timeAxis.getHead())));
            targetOffset = (-(playbackSession.window.capacity - mWidth));
        } else {
            targetOffset = 0;
            int mWidth = contentRect.width();
            offsetLeft = (-(playbackSession.window.capacity - mWidth));
        }
        targetOffset = 0;
    }


    private void stepOffsetScroll() {
        if (targetOffset != 0) {
            // Moves offsetLeft right by xScale × 25 / 30 each frame, so a scale of 12 gives 10 px.
            // It stops exactly on the target.
            double step = getScreen().getXScale() * 25.0F / 30.0F;
            offsetLeft = ((int) (step + offsetLeft));
            if (offsetLeft >= targetOffset) {
                offsetLeft = targetOffset;
                targetOffset = 0;
            }
        }
    }

    /**
     * Builds a session without changing the offsets or the playing flag.
     */
    private void createPlayback() {
        BrowserModel s = new BrowserModel(timeAxis, sampleProcessor, selfView);
        playbackSession = s;
        s.callback = playbackListener;
    }

    /**
     * Hides every overlay part. It acts only while playing and not locked.
     */
    private void disableOverlays() {
        if ((!locked) && playing) {
            scroller.reset();
            waveVisible = false;
            measuring = false;
            overlayVisible = false;
            updateOverlays();
        }
    }

    /**
     * Shows the overlay with its sub part but without measuring.
     */
    private void enableOverlays() {
        if ((!locked) && playing) {
            scroller.reset();
            waveVisible = true;
            measuring = false;
            overlayVisible = true;
            updateOverlays();
        }
    }

    /**
     * 实现画布线程的准备步骤
     */
    @Override
    public final void onPrepare() {
    }

    /**
     * Negative dx raises offsetLeft, clamped at 0. Positive dx lowers it, clamped at -(pageCount +
     * left - width); pageCount 3000, left 0 and width 800 give -2200. Reaching either bound resets
     * the scroller.
     */
    final void scrollByPixels(float dx) {
        BrowserModel s = playbackSession;
        if (s == null) {
            return;
        }
        int mWidth = contentRect.width();
        int mDiffWidth = s.pageCount;
        int mMinOffsetLeft = mDiffWidth + contentRect.left - mWidth;
        if (dx < 0.0F) {
            offsetLeft = (int) (offsetLeft - dx);
            if (offsetLeft > 0) {
                offsetLeft = 0;
                scroller.reset();
            }
        } else {
            offsetLeft = (int) (offsetLeft - dx);
            if (offsetLeft < -mMinOffsetLeft) {
                offsetLeft = -mMinOffsetLeft;
                scroller.reset();
            }
        }
    }

    @Override
    public final void drawFrame(Canvas canvas) {
        // The whole frame runs under drawLock, so setCollector cannot swap buffers mid-frame. When
        // suspended, only the demo watermark and the focus box are drawn.
        synchronized (drawLock) {
            // 绘制频率
            frameCounter += 1;
            if (frameCounter > 1000) {
                frameCounter = 0;

            }

            if (!suspended) {
                if (!playing) {
                    drawWaveforms(canvas);

                    /*draw event*/

                    int ww = contentRect.width();
                    float pp = (ww * scale.valuePerPixel);
                    // The ring set is read once into a local and null-checked, so event drawing
                    // works before the first layout.
                    ChannelRingSet axis = this.timeAxis;
                    int hh = axis != null ? axis.getHead() : 0;
                    int lastX = contentRect.right;
                    if (axis != null && axis.isEnabled()) {
                        lastX = hh;
                    }

                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(25);
                    paint.setColor(Color.BLACK);

                    LinkedList needRemove = new LinkedList();

                    // Uses the same placement and pruning rules as drawEvents, inline.
                    synchronized (events) {
                        long preTrigTime = currentTime;
                        Iterator iter = events.iterator();
                        while (iter.hasNext()) {
                            EcgEvent event = (EcgEvent) iter.next();

                            float cutTime = preTrigTime - pp;
                            if (cutTime < 0) {
                                cutTime = 0;
                            }
                            long curTime = preTrigTime - event.time;

                            if (event.time < cutTime) {
                                needRemove.add(event);
                                continue;
                            }

                            float pX = (lastX - (curTime / pp) * ww) % ww;
                            if (event.type == 100) {
                                canvas.drawText("打标事件",
                                        pX, contentRect.top + 20, paint);
                                TriangleDrawer.drawLeftTriangle(canvas, pX - 5,
                                        contentRect.top + 50, pX + 5,
                                        contentRect.top + 50 + 10, paint);
                            } else if (ecgAnalysis) {
                                canvas.drawText(event.text, pX, contentRect.top + 50,
                                        paint);
                            }
                        }
                        iter = needRemove.iterator();
                        while (iter.hasNext()) {
                            EcgEvent rmvEvent = (EcgEvent) iter.next();
                            events.remove(rmvEvent);
                        }
                    }


                } else
                /* Or playing a playback */ {
                    // Playback frames draw the session under playLock, then the overlay, the
                    // scroller tick and the offset animation.
                    synchronized (playLock) {
                        drawPlayback(canvas);
                    }
                    if (overlayVisible) {
                        overlayRenderer.draw(canvas);
                    }
                    scroller.tick();
                    stepOffsetScroll();
                }

                // While playing and locked, every frame asks the session to refresh.
                synchronized (playLock) {
                    if ((playing) && (locked) && (playbackSession != null)) {
                        playbackSession.fireRefresh();
                    }
                }
                // Runs after drawing, so a newly started playback first appears on the next frame.
                startPendingPlayback();
            }
        }


        // Drawn outside drawLock and regardless of suspension, so the watermark is always shown.
        if (demo) {
            int height = contentRect.height();
            int top = contentRect.top;
            int textSize = 80;


            int baseline = (height - textSize) / 2 + top + textSize;


            paint.setARGB(128, 255, 0, 0);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(80.0F);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawText("DEMO", contentRect.centerX(), baseline, paint);
        }
        FocusBox.getInstance().draw(canvas);
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        // Refreshes the scale so pixel values follow the new surface.
        getDisplayData();
    }

    @Override
    public final short getSampleValue(int ch, int index) {
        // 5000 is returned when not measuring, when no session or channel exists, or when the
        // index falls outside the visible range.
        short result = 5000;

        if (!measuring) {
            return result;
        }

        BrowserModel pb = playbackSession;
        if (pb == null) {
            return result;
        }

        SampleWindow[] channels = pb.window.channels;
        if (channels != null) {
            if (null != channels[ch]) {

                int dataWidth = (channels[ch]).data.length;

                // The visible buffer range is left - offsetLeft to right - offsetLeft, clamped to
                // 0 and to the data length. With offsetLeft -2200, index 100 reads position 2300.
                int buffLeft = contentRect.left - offsetLeft;
                int buffRight = contentRect.right - offsetLeft;
                if (buffLeft < 0)
                    buffLeft = 0;
                int start = buffLeft;
                int end = buffRight;
                if (end > dataWidth) end = dataWidth;

                int adjustedIndex = index + start;

                if (adjustedIndex < start) return result;
                if (adjustedIndex > end) return result;

                result = channels[ch].get(adjustedIndex);
            }
        }

        return result;
    }

    @Override
    public final void onSamples(short[] sampleData) {
        // Ignored during playback, so the frozen ring set stays unchanged while it is browsed.
        if (!playing && sampleData != null && timeAxis != null) {
            timeAxis.push(sampleData);
        }
    }

    /**
     * 画布线程暂停
     */
    @Override
    public final void pause() {

    }

    @Override
    public final void initResources() {
    }

    /**
     * 释放网格缓存位图
     */
    @Override
    public final void release() {
        // After release, drawBackground draws grid lines directly until the next layout or density
        // change rebuilds the bitmap.
        synchronized (bitmapLock) {
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
                cacheBitmap = null;
            }
        }
    }

    @Override
    public final void updateData() {
    }

    /**
     * 在画布上绘制网格背景
     */
    private void drawBackground(Canvas canvas, int xStart, int yStart) {
        synchronized (bitmapLock) {
            ScreenScale s = getScreen();

            // Any density change rebuilds the bitmap at the content size before it is drawn.
            if ((screenInchSize > s.density)
                    || (screenInchSize < s.density)) {
                resizeBuffer(contentRect.width(), contentRect.height());
            }
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, xStart, yStart, null);
            } else {
                // Fallback when no bitmap exists: grid lines are drawn directly across the whole
                // view, starting at yStart.
                canvas.drawColor(Color.WHITE);

                Paint paint0 = new Paint();
                paint0.setColor(0xff808080);
                drawGridLines(canvas, getWidth(), getHeight(),
                        yStart, yStart + getHeight(), paint0);
            }
        }
    }

    /**
     * 指定Cavas、大小、位置和画笔，绘制背景网格图
     */
    private void drawGridLines(Canvas canvas, int width, int height, int top,
                               int bottom, Paint paint) {
        // Minor lines are spaced one scale unit apart, and every fifth line is redrawn with stroke
        // width 2. Height 600 at Y scale 10 gives 60 minor and 12 major horizontal lines.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0);

        ScreenScale s = getScreen();

        float pixelX = s.getXScale();
        float pixelY = s.getYScale();

        int sumHeight = (int) (height / pixelY);
        int sumWidth = (int) (width / pixelX);

        float lastPosY;

        paint.setColor(0xfff9d3ca);
        paint.setStrokeWidth(0);
        int iX = 0;
        int iY = 0;
        float currentPos;

        for (iY = 1; iY <= sumHeight; iY++) {
            currentPos = iY * pixelY + top;
            // Only horizontal lines are checked against top and bottom; vertical lines always span
            // top to bottom.
            if (currentPos >= top && currentPos <= bottom) {
                canvas.drawLine(0, currentPos, width, currentPos, paint);
            }
        }

        lastPosY = top;
        for (iX = 1; iX <= sumWidth; iX++) {
            currentPos = iX * pixelX;
            canvas.drawLine(currentPos, lastPosY, currentPos, bottom, paint);
        }

        paint.setColor(0xfff7a8ab);
        paint.setStrokeWidth(2);

        for (iY = 1; iY <= (sumHeight / 5); iY++) {
            currentPos = iY * 5 * pixelY + top;
            if (currentPos >= top && currentPos <= bottom) {
                canvas.drawLine(0, currentPos, width, currentPos, paint);
            }
        }

        lastPosY = top;
        for (iX = 1; iX <= (sumWidth / 5); iX++) {
            currentPos = (iX * 5 * pixelX);
            canvas.drawLine(currentPos, lastPosY, currentPos, bottom, paint);
        }

        // Leaves the paint at FILL with zero stroke for the next user.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
    }

    final void startTimer() {
        // Reads scale, so it must follow scale construction.
        speedText = new StringBuilder(String.valueOf(scale.speed)).append(" MM/S")
                .toString();
        amplitudeText = new StringBuilder(String.valueOf(scale.gain)).append(" MM/mV")
                .toString();
    }

    final void stopTimer() {
        // Also resets the vertical offset, returning channel 0 to its default baseline.
        channelSpacing = ((int) (scale.pixelsPerSecond * 2.0D));
        offsetY = 0;
    }

    public final Rect getBound() {
        return new Rect(getLeft(), getTop(), getRight(), getBottom());
    }

    final int getChannelsHeight() {
        double v1 = scale.pixelsPerSecond;
        // Stacked channel height plus a margin of pixelsPerSecond at each end. Spacing 120, three
        // channels and pixelsPerSecond 60 give 480.
        return (int) (channelSpacing * this.channelCount + v1 * 2);
    }

    public final Bitmap getCache() {
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap is cleared to transparent first. drawFrame then takes drawLock, so this waits
        // for any frame in progress.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        this.drawFrame(canvas);
        return bitmap;
    }

    public final String getCurrentFileName() {
        return fileName;
    }

    public final void getDisplayData() {
        scale.refresh();
    }

    @Override
    public final int getEcgNum() {
        return channelCount;
    }

    @Override
    public final int getMeasureChannelsNum() {
        int result = 0;

        if (measuring) {
            BrowserModel s = playbackSession;
            if (s != null) {
                result = s.window.channels.length;
            }
        }

        return result;
    }

    @Override
    public final int getMeasureSingleChannelWidth() {
        int result = 0;

        if (measuring) {
            BrowserModel s = playbackSession;
            if (s != null) {
                result = s.window.capacity;
            }
        }

        return result;
    }

    @Override
    public final float getOnePixelPackageNum() {
        return scale.valuePerPixel;
    }

    public final Rect getRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    public final WaveformRenderer getRender() {
        // Simple mode uses its own renderer, created once; otherwise the shared instance is
        // returned.
        if (simple) {
            if (renderCache == null) {
                renderCache = new WaveformRenderer();
            }
            return renderCache;
        } else {
            return WaveformRenderer.getInstance();
        }
    }

    public final ScreenScale getScreen() {
        if (simple) {
            if (screenCache == null) {
                screenCache = new ScreenScale();
            }
            ScreenScale s = ScreenScale.getInstance();
            // Copies the positions from the shared screen scale on every call, with the third
            // value fixed at 10.0.
            screenCache.setAll(s.xPos, s.yPos, 10.0f);
            return screenCache;
        } else {
            return ScreenScale.getInstance();
        }
    }

    @Override
    public final DataCollector getmCollector() {
        return this.collector;
    }

    @Override
    public final float getmEcgSamplingFrequency() {
        return this.collector.sampleRate;
    }

    @Override
    public final int getmOffsetLeft() {
        return this.offsetLeft;
    }

    @Override
    public final int getmOffsetY() {
        return this.offsetY;
    }

    public final WaveformScale getmScale() {
        return scale;
    }

    final void restartTimer() {
        // Shows the last screen of the session window. It requires an existing session.
        offsetLeft = -(playbackSession.window.capacity - contentRect.width());
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when the bounds changed. The scale refresh comes first because the ring set
        // and overlays are sized from it.
        if (changed) {
            getDisplayData();
            updateBounds();
            updateContentWidth();
            updateOverlays();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getDisplayData();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        // In simple mode every touch is consumed without reaching the chart.
        if (simple) {
            return true;
        }
        return touchListener.onTouch(this, motionEvent);
    }

    public final void setConnectState(String connectState) {
        this.connectState = connectState;
    }

    public final void setCurrentFileName(String str) {
        fileName = str;
    }

    public final void setDemo(boolean demo) {
        this.demo = demo;
    }

    public final void setEcgAnalysis(boolean ecgAnalysis) {
        this.ecgAnalysis = ecgAnalysis;
    }

    public final void setEcgBrowserInteractive(BrowserCallback browserListener) {
        this.browserListener = browserListener;
    }

    public final void setFontSizeMm(float fontSizeMm) {
        this.fontSizeMm = fontSizeMm;
    }

    public final void setSimple(boolean simple) {
        this.simple = simple;
        // Turning simple mode on hides the grid and markers; turning it off leaves them hidden.
        if (simple) {
            setEcgOutGrid();
        }
    }

    public final void setmHeartRate(int mHeartRate) {
        this.heartRate = mHeartRate;
    }
}

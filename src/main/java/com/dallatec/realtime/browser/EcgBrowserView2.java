/*
 * Shows a multi-channel ECG recording as a scrollable strip on a drawing surface, with a grid
 * background, lead labels, a time ruler and mark triangles. loadRecord builds the EcgPlayback
 * model that the drawing, layout and touch paths dereference without a null check, so it must run
 * before the view is laid out or touched. Touch input goes either to the EcgTouchHandler or,
 * through the gesture listener, into pendingDx and pendingDy. drawFrame consumes those deltas at
 * the end of each frame, checks them against the buffer and channel extents, and updates
 * offsetLeft, offsetY and the current second. scanLock guards the offsets, the pending deltas and
 * file switching, and bitmapLock guards the cached grid bitmap.
 */
package com.dallatec.realtime.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.c.sensitivity.Sensitivity;
import com.c.sensitivity.SignalMeter;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.dallatec.view.GridRenderer;
import com.dallatec.view.ScreenScale;
import com.dallatec.view.SurfaceWaveformView;
import com.dallatec.view.TriangleDrawer;
import com.dallatec.view.widget.AutoScroller;
import com.dallatec.view.widget.GestureCallback;
import com.dallatec.view.widget.MeasureProvider;
import com.dallatec.view.widget.PinchSwipeDetector;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public final class EcgBrowserView2 extends SurfaceWaveformView implements MeasureProvider, ViewUpdater {
  /** Maximum width for this view. */
  int maxWidth4 = Integer.MAX_VALUE;
  /** Maximum height for this view. */
  int maxHeight4 = Integer.MAX_VALUE;
  /** Default width for this view. */
  int defaultWidth4 = 800;
  /** Default height for this view. */
  int defaultHeight4 = 50;

  /**
   * Layout bounds in view coordinates, refreshed on every onLayout; viewLeft, viewRight and
   * viewBottom also place the mark strip.
   */
  int viewLeft;
  int viewRight;
  int viewTop;
  int viewBottom;

  /** 播放模型 */
  EcgPlayback playback;

  /** 用于同步绘制和文件切换 */
  Object scanLock = new Object();

  /** Gesture detection for scroll and single-finger gestures */
  GestureDetector gestureDetector;
  /**
   * Receives the raw touch events whenever the touch handler is not enabled; loadRecord sets its
   * listener to scrollListener.
   */
  PinchSwipeDetector scrollHelper = new PinchSwipeDetector();

  /** 当前秒数的文字 */
  String currentTimeText = "";

  /**
   * Created in loadRecord and null until then, which is why layout and taps check it; taps are
   * hit-tested against it for previous/next mark jumps, and onLayout gives it markRect as bounds.
   */
  TimelineOverlay markTracker = null;
  /** 标记集合 */
  LinkedList marks = new LinkedList();

  BrowserCallback interactionListener = null;
  TapZoneResolver moveCheckCallback = null;

  /** Labels for the ECG channels. */
  public String[] channelLabels = new String[] { "I", "II", "III" };

  /** Recording being read. */
  MedFilePath recordSource = null;

  /**
   * Pixel offset of the recording's start from the content's left edge; moving toward later data
   * makes it more negative.
   */
  int offsetLeft = 0;
  /**
   * Vertical pixel shift added to every channel's baseline; resetOffsetY and vertical drags set
   * it.
   */
  int offsetY = 0;

  /**
   * Second at the content's centre, relative to playback.viewOffset; it is -1 until the first
   * layout or jump, and getmTimeIndex2PackageNum reports that as -1.
   */
  int currentSecond = -1;
  int fileIndex = 0;
  /**
   * While set, drawFrame returns before touching the canvas.
   */
  boolean drawSuspended = false;
  /**
   * Makes the initial positioning in onLayout happen once, so later layouts keep the scroll
   * position.
   */
  boolean offsetInitialized = false;

  Context context;

  /** 为了不频繁的画网格, 做的cache */
  Bitmap cacheBitmap;
  /**
   * Guards cacheBitmap across drawing, resizing and release, since release and resizing recycle
   * it.
   */
  Object bitmapLock = new Object();

  GestureDetector.OnGestureListener gestureListener = new EcgGestureListener2(this);

  /**
   * Scroll distance accumulated by the gesture listener and consumed at the end of drawFrame. Both
   * start at 1, so the first frame runs the pending block, which fills the window edges and marks
   * once even before any drag.
   */
  int pendingDx = 1, pendingDy = 1;

  boolean reservedFlagR = false;
  boolean reservedFlagS = false;

  /**
   * Wires the gesture detector to EcgGestureListener2 and the fling scroller to a ScrollTarget on
   * this view; playback stays null until loadRecord.
   */
  public EcgBrowserView2(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;
    setShowFPS(false);
    gestureDetector = new GestureDetector(gestureListener);
    setName(getClass().getSimpleName());

    flingScroller = new AutoScroller(new ScrollTarget(this));
  }

  private String formatTimestamp(final long sampleIndex) {
    final long fileStart = playback.fileStartTime;
    final long deltaMillis = (long) (sampleIndex / playback.getmEcgSamplingFrequency()) * 1000L;
    final long target = deltaMillis + fileStart;
    Time time = new Time();
    time.set(target);
    return time.format("%Y/%m/%d %H:%M:%S");
  }

  private static String formatDate(long millis, String pattern) {
    Date date = new Date(millis);
    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    return sdf.format(date);
  }

  private void checkNeighbors(final int index) {
    getClass().getSimpleName();
    EventRecord neighbor = playback.getIndexInfo(index - 1);

    if (neighbor == null) {
      neighbor = new EventRecord();
      neighbor.index = -1;
      neighbor.timestamp = 0l;
    }
    neighbor = playback.getIndexInfo(index + 1);

    if (neighbor == null) {
      neighbor = new EventRecord();
      neighbor.index = -1;
      neighbor.timestamp = 0l;
    }
  }

  private void drawCachedOrBlank(Canvas canvas, int left, int top) {
    synchronized (bitmapLock) {
      if (cacheBitmap != null) {
        canvas.drawBitmap(cacheBitmap, left, top, null);
      } else {
        //fill white background
        canvas.drawColor(Color.WHITE);
        //draw grid lines 画背景格子
        final Paint paintLocal = new Paint();
        paintLocal.setColor(0xff808080);
        float sx = playback.calibrator.getXScale();
        float sy = playback.calibrator.getYScale();
        GridRenderer.drawGrid(canvas, getWidth(), getHeight(), top, top + getHeight(), sx, sy, paintLocal);
      }
    }
  }

  private void handleMarkTap(final MotionEvent event) {
    if (markTracker != null) {
      int type = markTracker.hitTest(event);

      switch (type) {
      case 1:
        if (messageHelper.isEmpty()) {
          messageHelper.show("跳转到上一个标记");
          new Thread(new ClearFlagTask(this), "read previous mark ").start();
        }
        break;
      case 2:
        if (messageHelper.isEmpty()) {
          messageHelper.show("跳转到下一个标记");
          new Thread(new NextMarkTask(this), "read next mark ").start();
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * Replaces the playback model for the given recording and segment and hands it this view as
   * callback plus the stored tap-zone resolver, so setMoveCheckLevelCallback must be called first
   * for the resolver to reach the model. Lead names come from the record's ECG type and replace
   * the default I/II/III labels.
   */
  public void loadRecord(MedFilePath filePath, int fileIndex) throws IOException, UnknownFileException, UnknownVersionException {
    this.fileIndex = fileIndex;
    recordSource = filePath;
    playback = new EcgPlayback(recordSource, fileIndex);
    playback.callback = this;
    playback.tapZoneResolver = moveCheckCallback;
    channelLabels = EcgLeads.EcgLeadType.getLeadNames(playback.ecgType);
    scrollHelper.listener = scrollListener;
    final float sps = playback.getmEcgSamplingFrequency();
    markTracker = new TimelineOverlay();
    markTracker.setParameters(playback.getBuffer(), playback.fileStartTime, sps);
    checkNeighbors(fileIndex);
  }

  private void stopFlingAndAlign(final boolean small) {
    flingScroller.reset();
    if (small) {
      touchController.enableMain(playback.viewport, contentRect, this);
    } else {
      touchController.enableSub(playback.viewport, contentRect);
    }
  }

  /**
   * Keeps the cached grid while it is at least as large as the content in both dimensions and
   * rebuilds it otherwise; zero or negative sizes, as before the first layout, leave the cache
   * alone. Growing from 800x400 to 800x500 recycles the old bitmap before the new grid is
   * allocated.
   */
  private void ensureCacheBitmap(final int width, final int height) {
    if (width > 0 && height > 0) {
      synchronized (bitmapLock) {
        if (cacheBitmap != null) {
          if (cacheBitmap.getHeight() < height || cacheBitmap.getWidth() < width) {
            cacheBitmap.recycle();
            cacheBitmap = null;
          } else {
            return;
          }
        }
        cacheBitmap = GridRenderer.createGridBitmap(width, height, playback.calibrator.getXScale(), playback.calibrator.getYScale());
      }
    }
  }

  private void drawContent(Canvas canvas) {
    final Paint ecgPaint = new Paint();
    canvas.drawColor(Color.WHITE);

    final WaveformRenderer graph = playback.dataStore;
    final SampleWindow[] ecgBuffer = playback.ecgBuffer.channels;

    final int ecgNum = playback.getEcgNum();
    final int ecgHeight = (int) (playback.viewport.pixelsPerSecond * 2.0);

    final int gridLeft = contentRect.left;
    final int gridTop = contentRect.top;
    synchronized (bitmapLock) {
      if (cacheBitmap != null) {
        canvas.drawBitmap(cacheBitmap, gridLeft, gridTop, null);
      } else {
        //fill white background
        canvas.drawColor(Color.WHITE);
        //draw grid lines 画背景格子
        final Paint paintLocal = new Paint();
        paintLocal.setColor(0xff808080);
        float sx = playback.calibrator.getXScale();
        float sy = playback.calibrator.getYScale();
        GridRenderer.drawGrid(canvas, getWidth(), getHeight(), gridTop, gridTop + getHeight(), sx, sy, paintLocal);
      }
    }

    // 画线
    ecgPaint.setColor(Color.BLACK);
    ecgPaint.setStyle(Paint.Style.STROKE);

    for (int z = 0; z < ecgNum; z++) {
      int y = z * ecgHeight + ecgHeight + offsetY;
      graph.drawSeriesSegments(canvas, ecgBuffer[z], contentRect.left, contentRect.right, offsetLeft, y, ecgPaint);
    }

    //画 三角 跟 A1 B1---文字: channels[i]
    ecgPaint.setColor(Color.RED);
    ecgPaint.setStyle(Paint.Style.STROKE);

    final float emSize = 3 * playback.viewport.device.getDensity();
    for (int r = 0; r < ecgNum; r++) {
      int y = r * ecgHeight + ecgHeight + offsetY;
      WaveformRenderer.drawMarker(canvas, ecgPaint, contentRect.left, y, playback.viewport.pixelsPerSecond);
      WaveformRenderer.drawLabel(canvas, paint, contentRect.left, y, channelLabels[r], playback.viewport.pixelsPerSecond, emSize);
    }
  }

  /**
   * Tests whether shifting offsetLeft by -delta stays within the recording. A negative delta,
   * toward the start, is allowed only while the new offset stays below zero, so the record start
   * never passes the content's left edge. A positive delta is allowed while width minus the new
   * offset is below the buffer capacity: width 800, offsetLeft -100 and delta 30 give r = -130,
   * and 930 is compared with the capacity. A zero delta is never allowed.
   */
  private boolean canScrollFurther(final int delta) {
    final EcgPlayback pb = playback;
    final int position = offsetLeft;
    final int width = contentRect.width();
    final int r = position - delta;
    boolean canScroll = false;
    if (delta < 0) {
      if (r < 0) {
        canScroll = true;
      }
    } else if (delta > 0) {
      if (width - r < pb.ecgBuffer.capacity) {
        canScroll = true;
      }
    }
    return canScroll;
  }

  private float pixelDeltaToSeconds(final int position, final int left) {
    return (-position + left) / playback.viewport.getWidth();
  }

  /**
   * Draws a 10 px wide, 10 px tall triangle at the content's bottom for each mark. The list is
   * cloned under its monitor, so collectPointsInRange can refill it while the copy is drawn. A
   * mark's x is its ecgCount minus the view's starting sample, divided by valuePerPixel, plus
   * offsetLeft: count 2500, viewOffset 0, 5 per pixel and offsetLeft -600 give 500 - 600 = -100,
   * left of the view.
   */
  private void drawMarks(Canvas canvas) {
    LinkedList tmp = null;

    synchronized (marks) {
      tmp = (LinkedList) marks.clone();
    }
    if (tmp != null && !tmp.isEmpty()) {
      final WaveformScale ss = playback.viewport;
      final float fs = playback.getmEcgSamplingFrequency();

      // The inherited paint still carries the ruler's text settings from drawFrame, so it is reset
      // before the triangles.
      paint.reset();
      final int height = 10;
      final float y0 = contentRect.bottom - height;
      final float y1 = contentRect.bottom;

      for (final Iterator j = tmp.iterator(); j.hasNext();) {
        MarkEvent mac = (MarkEvent) j.next();
        int xPixel = (int) ((mac.ecgCount - playback.viewOffset * fs) / ss.valuePerPixel);

        xPixel = xPixel + offsetLeft;
        TriangleDrawer.drawTriangle(canvas, xPixel + contentRect.left - 5, y0, xPixel + contentRect.left + 5, y1, paint);
      }
    }
  }

  /**
   * Reports whether shifting offsetY by -delta would move the channels out of the content. A
   * downward move (negative delta) is refused once the first baseline would pass
   * contentRect.bottom, and an upward move once the last baseline would rise above
   * contentRect.top. With 3 channels of 100 px, offsetY 0 and delta 50, bot is 300 - 50 = 250,
   * which is not above a top of 0, so the move is allowed.
   */
  private boolean exceedsVerticalBounds(final int delta) {
    final int channelCount = playback.getEcgNum();
    final int singleChannelHeight = (int) (playback.viewport.pixelsPerSecond * 2.0);
    final int top = offsetY - delta + singleChannelHeight;
    final int bot = channelCount * singleChannelHeight + offsetY - delta;
    boolean isEdge = false;
    if (delta < 0) {
      if (top > contentRect.bottom) {
        isEdge = true;
      }
    } else if (delta > 0) {
      if (bot < contentRect.top) {
        isEdge = true;
      }
    }
    return isEdge;
  }

  private EventRecord getEventRecord(final int index) {
    return playback.getIndexInfo(index);
  }

  @Override
  protected final int measureSize(int defaultSize, int maxSize, int measureSpec) {
    int result;
    int specMode = View.MeasureSpec.getMode(measureSpec);
    int specSize = View.MeasureSpec.getSize(measureSpec);

    switch (specMode) {
    case View.MeasureSpec.UNSPECIFIED:
      result = Math.min(defaultSize, maxSize);
      break;
    case View.MeasureSpec.AT_MOST:
      result = Math.min(defaultSize, specSize);
      result = Math.min(result, maxSize);
      break;
    case View.MeasureSpec.EXACTLY:
      result = specSize;
      break;
    default:
      result = defaultSize;
    }

    return result;
  }

  @Override
  public final void drawFrame(Canvas canvas) {

    synchronized (scanLock) {
      if (drawSuspended) {
        return;
      }

    final Paint ecgPaint = new Paint();
    canvas.drawColor(Color.WHITE);

    final WaveformRenderer graph = playback.dataStore;
    final SampleWindow[] ecgBuffer = playback.ecgBuffer.channels;

    final int ecgNum = playback.getEcgNum();
    // Each channel gets a band two seconds of pixels tall, and channel z's baseline sits at (z +
    // 1) × band + offsetY; with 50 px per second and offsetY 0 the baselines are at 100, 200 and
    // 300.
    final int ecgHeight = (int) (playback.viewport.pixelsPerSecond * 2.0);

    final int gridLeft = contentRect.left;
    final int gridTop = contentRect.top;
    synchronized (bitmapLock) {
      // Without a cached grid, as after release, the grid is drawn directly on each frame.
      if (cacheBitmap != null) {
        canvas.drawBitmap(cacheBitmap, gridLeft, gridTop, null);
      } else {
        //fill white background
        canvas.drawColor(Color.WHITE);
        //draw grid lines 画背景格子
        final Paint paintLocal = new Paint();
        paintLocal.setColor(0xff808080);
        float sx = playback.calibrator.getXScale();
        float sy = playback.calibrator.getYScale();
        GridRenderer.drawGrid(canvas, getWidth(), getHeight(), gridTop, gridTop + getHeight(), sx, sy, paintLocal);
      }
    }

    // 画线
    ecgPaint.setColor(Color.BLACK);
    ecgPaint.setStyle(Paint.Style.STROKE);

    for (int z = 0; z < ecgNum; z++) {
      int y = z * ecgHeight + ecgHeight + offsetY;
      graph.drawSeriesSegments(canvas, ecgBuffer[z], contentRect.left, contentRect.right, offsetLeft, y, ecgPaint);
    }

    //画 三角 跟 A1 B1---文字: channels[i]
    ecgPaint.setColor(Color.RED);
    ecgPaint.setStyle(Paint.Style.STROKE);

    // Label and ruler text are 3 × screen density in size.
    final float emSize = 3 * playback.viewport.device.getDensity();
    for (int r = 0; r < ecgNum; r++) {
      int y = r * ecgHeight + ecgHeight + offsetY;
      WaveformRenderer.drawMarker(canvas, ecgPaint, contentRect.left, y, playback.viewport.pixelsPerSecond);
      WaveformRenderer.drawLabel(canvas, paint, contentRect.left, y, channelLabels[r], playback.viewport.pixelsPerSecond, emSize);
    }

    //画时间
    final float tdip = 3 * playback.viewport.device.getDensity();

    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(tdip);
    paint.setColor(Color.BLACK);

    playback.drawRuler(canvas, contentRect, offsetLeft, tdip);

    drawMarks(canvas);
    touchController.draw(canvas);
    messageHelper.draw(canvas);

    // refresh
    synchronized (scanLock) {
      // The fling scroller advances once per frame, then accumulated drags are applied. A
      // horizontal move is applied only if canScrollFurther allows it, but the window edges and
      // marks are refreshed either way. Both deltas are cleared even when a move is refused, so a
      // drag past an edge is dropped rather than queued.
      flingScroller.tick();
      if (pendingDx != 0) {
        if (canScrollFurther(pendingDx)) {
          offsetLeft -= pendingDx;
          updateCurrentIndex();
        }
        playback.fillWindowEdges(offsetLeft, contentRect.left, contentRect.right, markTracker);
        playback.collectPointsInRange(offsetLeft, contentRect.left, contentRect.right, marks);
        pendingDx = 0;
      }
      if (pendingDy != 0) {
        if (!exceedsVerticalBounds(pendingDy)) {
          offsetY -= pendingDy;
          updateCurrentIndex();
        }
        pendingDy = 0;
      }
    }

    // A requested refresh recomputes the current second after the offsets have changed.
    if (needsRefresh) {
      updateCurrentIndex();
      needsRefresh = false;
    }
    }
  }

  @Override
  public final short getSampleValue(int channel, int position) {
    short retVal = 5000;
    final SampleWindow[] physicalBuffer = playback.ecgBuffer.channels;
    if (physicalBuffer != null) {
      if (physicalBuffer[channel] != null) {
        int channelLimit = physicalBuffer[channel].data.length;
        int left = contentRect.left - offsetLeft;
        int right = contentRect.right - offsetLeft;
        int locRight = (right <= channelLimit) ? right : channelLimit;

        int firstPoint = 0;
        if (left > 0) {
          firstPoint = left;
        }
        int index = firstPoint + position;
        if (index >= firstPoint && index <= locRight) {
          retVal = physicalBuffer[channel].get(index);
        }
      }
    }
    return retVal;
  }

  @Override
  public final void initResources() {
  }

  @Override
  public final void updateData() {
  }

  @Override
  public final void release() {
    synchronized (bitmapLock) {
      if (cacheBitmap != null) {
        cacheBitmap.recycle();
        cacheBitmap = null;
      }
    }
  }

  @Override
  public final void stopTimer() {
  }

  /**
   * Sets offsetY from the content's vertical centre, the channel count and the band height; with
   * the example values below the baselines fall at 250, 350 and 450, around a centre of 400.
   */
  final void resetOffsetY() {
    final int channelCount = playback.getEcgNum();
    final int singleChannelHeight = (int) (playback.viewport.pixelsPerSecond * 2.0);

    final int centerY = contentRect.centerY();
    // Worked example: 3 channels, a height of 100 and centerY 400 give z = -(150 - 400 + 100) =
    // 150.
    final int z = -(channelCount * singleChannelHeight / 2 - centerY + singleChannelHeight);

    offsetY = z;
  }

  @Override
  public final void pause() {
  }

  /**
   * Renders one frame into a new view-sized bitmap through drawFrame, so the call also applies and
   * clears any pending scroll deltas, and it returns an undrawn bitmap while drawing is suspended.
   */
  public final Bitmap getCache() {
    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawFrame(canvas);
    return bitmap;
  }

  public final void getDisplayData() {
  }

  public final long getFileDataNum() {
    return playback.baseTime;
  }

  //get file seconds
  public final int getFileSeconds() {
    // Whole seconds in the segment, truncated: 15000 samples at 250 Hz give 60.
    return (int) (playback.ecgSampleCount / playback.getmEcgSamplingFrequency());
  }

  /**
   * Builds "start--end(seconds)" from the current segment's index timestamp, with end = start +
   * segment seconds. A missing record, or a timestamp of zero or less, leaves only "(seconds)",
   * for example "(60)".
   */
  public final String getFileTimeInfo() {
    final int fileIndex = getmCurrentFileIndex();
    final int fileSeconds = getFileSeconds();
    final EventRecord info = playback.getIndexInfo(fileIndex);

    final StringBuffer result = new StringBuffer();
    if (info != null && info.timestamp > 0) {
      final long start = info.timestamp;
      final long end = start + fileSeconds * 1000;
      final String startTimeDesp = formatDate(start, "yyyy-MM-dd HH:mm:ss");
      final String endTimeDesp = formatDate(end, "yyyy-MM-dd HH:mm:ss");
      result.append(startTimeDesp);
      result.append("--");
      result.append(endTimeDesp);
    }
    result.append("(" + fileSeconds + ")");
    return result.toString();
  }

  @Override
  public final int getMeasureChannelsNum() {
    return playback.getEcgNum();
  }

  @Override
  public final int getMeasureSingleChannelWidth() {
    return contentRect.width();
  }

  /**
   * Builds the 1-based segment position against the total: segment index 0 of 5 gives 当前1段/共5段.
   */
  public final String getPosition() {
    int recordSize = getRecordSize();
    StringBuilder builder = new StringBuilder();
    builder.append("当前");
    int index = getmCurrentFileIndex() + 1;
    builder.append(index);
    builder.append("段/共");
    builder.append(recordSize);
    builder.append("段");

    return builder.toString();
  }

  public final int getRecordSize() {
    // A missing file path counts as zero segments.
    return playback.filePath == null ? 0 : playback.filePath.getSegmentCount();
  }

  public final Rect getRect() {
    return new Rect(0, 0, getWidth(), getHeight());
  }

  // get file index
  public final int getmCurrentFileIndex() {
    return fileIndex;
  }

  //从文件开始 显示的偏移 像素
  @Override
  public final int getmOffsetLeft() {
    return offsetLeft;
  }

  @Override
  public final int getmOffsetY() {
    return offsetY;
  }

  /**
   * Centres the view on the second of the given package number, as a mark jump does, and
   * refreshes the marks and the neighbouring mark slots for the new position.
   */
  final void setOffsetPackageNum(long packageNum) {
    synchronized (scanLock) {
      // At 250 Hz, package 5000 with viewOffset 0 gives second 20; at 50 px per second and an 800
      // px width, offsetLeft becomes -(1000 - 400) = -600, which puts second 20 at x 400.
      currentSecond = (int) (packageNum / playback.getmEcgSamplingFrequency() - playback.viewOffset);
      currentTimeText = String.valueOf(currentSecond);
      offsetLeft = -((int) (currentSecond * playback.viewport.getWidth()) - contentRect.width() / 2);
      playback.collectPointsInRange(offsetLeft, contentRect.left, contentRect.right, marks);
      playback.fillWindowEdges(offsetLeft, contentRect.left, contentRect.right, markTracker);
    }
  }

  /**
   * Inverse of setOffsetPackageNum: second 20 with viewOffset 0 at 250 Hz gives 5000.
   */
  public final long getmTimeIndex2PackageNum() {
    if (currentSecond == -1) {
      return -1;
    } else {
      return (long) ((currentSecond + playback.viewOffset) * playback.getmEcgSamplingFrequency());
    }
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = false;
    result = super.onKeyDown(keyCode, event);
    return result;
  }

  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    if (changed) {
      viewLeft = 0;
      viewRight = getWidth();
      viewTop = 0;
      viewBottom = getHeight();
    }
    viewLeft = 0;
    viewRight = getWidth();
    viewTop = 0;
    viewBottom = getHeight();
    getDisplayData();

    final float pixelPerDip = ScreenScale.getInstance().xPos;
    final int extBarHeight = isShowFps() ? (int) (ScreenScale.getInstance().getDensity() * 10) : 0;
    contentRect.set(0, 0, getWidth(), getHeight());
    messageHelper.setBounds(contentRect);
    markRect.set(viewLeft, viewBottom - extBarHeight, viewRight, viewBottom);
    if (markTracker != null) {
      markTracker.setBounds(markRect);
    }

    //重新分配 背景图尺寸
    ensureCacheBitmap(contentRect.width(), contentRect.height());

    if (!offsetInitialized) {
      offsetInitialized = true;
      // When fileIndex is -1 the start second is baseTime minus half the content width in seconds,
      // minus one; otherwise fileIndex itself is taken. The result is made relative to viewOffset
      // and clamped to 0..60: baseTime 100, an 800 px content at 50 px per second and viewOffset
      // 40 give 100 - 8 - 1 = 91, then 51, which is kept.
      currentSecond = fileIndex == -1 ? (int) (playback.baseTime - contentRect.width() / 2 / playback.viewport.getWidth() - 1.0F) : fileIndex;
      currentSecond = (int) (currentSecond - playback.viewOffset);
      currentSecond = currentSecond >= 0 ? currentSecond : 0;
      currentSecond = currentSecond <= 60 ? currentSecond : 60;
      offsetLeft = -((int) (currentSecond * playback.viewport.getWidth()) - contentRect.width() / 2);

      currentTimeText = String.valueOf(currentSecond);
      // Accelerometer sensitivity is evaluated for the starting second.
      setExtDataPackage(currentSecond);
    }
    updateCurrentIndex();

    layoutRect = new Rect(viewLeft, viewTop, viewRight, viewBottom);
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    getDisplayData();
    // Defaults to 800 by 50 when the parent leaves sizes open; the max fields are unbounded.
    setMeasuredDimension(measureSize(defaultWidth4, maxWidth4, widthMeasureSpec), measureSize(defaultHeight4, maxHeight4, heightMeasureSpec));
  }

  @Override
  protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
  }

  public final void setEcgBrowserInteractive(BrowserCallback listener) {
    interactionListener = listener;
  }

  /**
   * Runs accelerometer samples around the given second through a SignalMeter at the level from the
   * tap-zone resolver. Levels 1 to 3 map to LOW, MID and HIGH; any other level, or missing samples
   * or resolver, skips the work. The window holds sampleCount seconds of samples centred on the
   * second and is shifted to stay inside the array: at 25 per second, second 1 and sampleCount 4
   * give -25..75, moved to 0..100, and with only 80 samples, cut to 0..80. Feeding stops once
   * addVector returns true.
   */
  public final void setExtDataPackage(int currtime) {
    if (playback.accelSamples != null && playback.tapZoneResolver != null) {
      //获取等级
      final int level = playback.tapZoneResolver.resolve();
      Sensitivity.Level senState;
      switch (level) {
      case 1:
        senState = Sensitivity.Level.LOW;
        break;
      case 2:
        senState = Sensitivity.Level.MID;
        break;
      case 3:
        senState = Sensitivity.Level.HIGH;
        break;
      default:
        senState = null;
      }
      if (senState == null) {
        return;
      }

      final int startSec = currtime * playback.accelPerSecond;
      final int endSec = currtime * playback.accelPerSecond;
      final int counts = senState.sampleCount * playback.accelPerSecond;
      int startOfWindow = startSec - counts / 2;
      int endOfWindow = endSec + counts / 2;
      if (startOfWindow < 0) {
        startOfWindow = 0;
        endOfWindow = counts;
      }
      if (endOfWindow > playback.accelSamples.length) {
        endOfWindow = playback.accelSamples.length;
        startOfWindow = Math.max(0, endOfWindow - counts);
      }

      SignalMeter meter = new SignalMeter(senState, playback.accelPerSecond);
      for (int index = startOfWindow; index < endOfWindow; index++) {
        final AccelSample sample = playback.accelSamples[index];
        if (sample != null) {
          if (meter.addVector(sample.x, sample.y, sample.z) == true) {
            break;
          }
        }
      }
    }
  }

  /**
   * Switches segments under scanLock, so no frame is drawn midway. A changed index reloads
   * playback with a new sample dispatcher: -1, or an index at or past the last segment, selects
   * the last one, while this.fileIndex keeps the raw requested value. A segment count of -1 skips
   * the reload. The position resets to second 0, and offsetLeft and the marks are recomputed even
   * when the index is unchanged.
   */
  public final void setFile(int fileIndex) throws UnknownFileException, UnknownVersionException {
    final int minVal = 0;
    final int maxVal = 60;
    synchronized (scanLock) {
      if (this.fileIndex != fileIndex) {
        this.fileIndex = fileIndex;

        final EcgPlayback pb = playback;
        int segLen = pb.filePath.getSegmentCount();
        if (segLen == -1) {
          new StringBuilder("record name:").append(pb.filePath.label).append(",len=").append(segLen);
        } else {
          segLen -= 1;
          if (fileIndex == -1) {
            pb.currentIndex = segLen;
          } else if (fileIndex >= segLen) {
            pb.currentIndex = segLen;
          } else {
            pb.currentIndex = fileIndex;
          }
          pb.reader = new EcgSampleDispatcher(pb);
          pb.reload();
        }
        currentSecond = 0;
        currentSecond = currentSecond >= 0 ? currentSecond : minVal;
        currentSecond = currentSecond <= maxVal ? currentSecond : maxVal;

        currentTimeText = String.valueOf(currentSecond);
        setExtDataPackage(currentSecond);

        checkNeighbors(this.fileIndex);
      }
      //init offsetLeft
      offsetLeft = -((int) ((currentSecond - playback.viewOffset) * playback.viewport.getWidth()) - contentRect.width() / 2);

      //init marks
      playback.collectPointsInRange(offsetLeft, contentRect.left, contentRect.right, marks);
      playback.fillWindowEdges(offsetLeft, contentRect.left, contentRect.right, markTracker);
    }
  }

  public final void setMoveCheckLevelCallback(TapZoneResolver callback) {
    this.moveCheckCallback = callback;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;
    if (!playback.initializing) {
      if (touchController.isEnabled()) {
        touchController.onTouch(event);
        handled = true;
      } else {
        scrollHelper.handleTouch(event);
        if (!(ignoreTouch)) {
          gestureDetector.onTouchEvent(event);
        }

        ignoreTouch = false;
        handled = true;
      }
    }
    return handled;
  }

  @Override
  public final void setOnTouchListener(OnTouchListener listener) {
    super.setOnTouchListener(listener);
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    super.surfaceChanged(holder, format, width, height);
    getDisplayData();
  }

  private static boolean isFrozen() {
    return false;
  }

  Rect layoutRect;

  /**
   * Area for waveforms, ruler and marks, set to the whole view on layout.
   */
  Rect contentRect = new Rect();
  /**
   * Strip along the view's bottom, used as the mark overlay's bounds.
   */
  Rect markRect = new Rect();

  int defaultMarkWidth = 20;

  /**
   * Created in the constructor; the gesture listener feeds it fling velocity and drawFrame ticks
   * it once per frame.
   */
  AutoScroller flingScroller;

  /**
   * Shows the jump messages; a tap starts a mark jump only while it shows nothing.
   */
  LoadingIndicator messageHelper = new LoadingIndicator();

  GestureCallback scrollListener = new ScrollListener(this);

  /**
   * While set, the next event skips the gesture detector; onTouchEvent clears it after each event.
   */
  boolean ignoreTouch = false;
  /**
   * needsReposition makes updateCurrentIndex recentre offsetLeft on currentSecond before reading
   * the second back.
   */
  boolean needsReposition = false;
  boolean needsRefresh = false;

  EcgTouchHandler touchController = new EcgTouchHandler();

  private void initOffsets() {
    if (!offsetInitialized) {
      offsetInitialized = true;
      currentSecond = fileIndex == -1 ? (int) (playback.baseTime - contentRect.width() / 2 / playback.viewport.getWidth() - 1.0F) : fileIndex;
      currentSecond = (int) (currentSecond - playback.viewOffset);
      currentSecond = currentSecond < 0 ? 0 : currentSecond;
      currentSecond = currentSecond > 60 ? 60 : currentSecond;
      offsetLeft = -((int) (currentSecond * playback.viewport.getWidth()) - contentRect.width() / 2);

      currentTimeText = String.valueOf(currentSecond);
      setExtDataPackage(currentSecond);
    }
  }

  private void layoutContent() {
    final float pixelPerDip = ScreenScale.getInstance().xPos;
    final int extBarHeight = isShowFps() ? (int) (ScreenScale.getInstance().getDensity() * 10) : 0;
    contentRect.set(0, 0, getWidth(), getHeight());
    messageHelper.setBounds(contentRect);
    markRect.set(viewLeft, viewBottom - extBarHeight, viewRight, viewBottom);
    if (markTracker != null) {
      markTracker.setBounds(markRect);
    }

    //重新分配 背景图尺寸
    ensureCacheBitmap(contentRect.width(), contentRect.height());

    if (!offsetInitialized) {
      offsetInitialized = true;
      currentSecond = fileIndex == -1 ? (int) (playback.baseTime - contentRect.width() / 2 / playback.viewport.getWidth() - 1.0F) : fileIndex;
      currentSecond = (int) (currentSecond - playback.viewOffset);
      currentSecond = currentSecond >= 0 ? currentSecond : 0;
      currentSecond = currentSecond <= 60 ? currentSecond : 60;
      offsetLeft = -((int) (currentSecond * playback.viewport.getWidth()) - contentRect.width() / 2);

      currentTimeText = String.valueOf(currentSecond);
      setExtDataPackage(currentSecond);
    }
    updateCurrentIndex();
  }

  /**
   * True only with a loaded playback whose flushBuffer() returns true.
   */
  private boolean isShowFps() {
    return playback != null && playback.flushBuffer();
  }

  private LinkedList drawToSurface() {
    LinkedList points = null;
    if (isShowFps()) {
      points = playback.copyPoints();
    }
    return points;
  }

  //按照当前offsetLeft 更新 currentSecond
  private void updateCurrentIndex() {
    if (needsReposition) {
      offsetLeft = -((int) (currentSecond * playback.viewport.getWidth()) - contentRect.width() / 2);
      needsReposition = false;
    }

    int moveX = offsetLeft;

    int currentSecondCandi = (int) playback.pixelsToSeconds(moveX, contentRect.centerX());
    if (currentSecondCandi != currentSecond) {
      currentSecond = currentSecondCandi;
      currentTimeText = String.valueOf(currentSecond);
      setExtDataPackage(currentSecond);
      playback.collectPointsInRange(moveX, contentRect.left, contentRect.right, marks);
    }
  }

  private void flushPendingRefresh() {
    if (needsRefresh) {
      updateCurrentIndex();
      needsRefresh = false;
    }
  }

  private void suspendTouch() {
    ignoreTouch = true;
  }

  private void resumeTouch() {
    ignoreTouch = false;
  }

  private void applyPendingOffset() {
    if (needsReposition) {
      offsetLeft = -((int) (currentSecond * playback.viewport.getWidth()) - contentRect.width() / 2);
      needsReposition = false;
    }
  }

  private void cancelTouchAction() {
    touchController.reset();
  }
}

/*
 * Shows multichannel ECG input in two ways: as live sweeps and as a frozen, scrollable snapshot.
 * Samples enter through appendSamples, go through the EcgChannelManager's packet buffer and sample
 * dispatcher, and land in a ChannelRingSet through onSamples. drawFrame runs under frameLock at
 * the view's frame rate and draws either the live ring set or the BrowserModel snapshot. The
 * freeze state machine shares the flags freezeRequested, frozen, exitingFreeze and locked.
 * requestFreeze only raises a flag, the next drawFrame turns it into a snapshot, and exitFreeze
 * rebuilds empty channels. Measurement callers read sample values and scroll offsets back from the
 * snapshot through the MeasureProvider methods.
 */
package com.dallatec.realtime.browser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.dallatec.view.SurfaceWaveformView;
import com.dallatec.view.TriangleDrawer;
import com.dallatec.view.widget.AutoScroller;
import com.dallatec.view.widget.GestureCallback;
import com.dallatec.view.widget.MeasureProvider;
import com.dallatec.view.widget.PinchSwipeDetector;

import java.util.LinkedList;

/**
 * Draws live ECG channels as a sweep from a ChannelRingSet. When frozen, it draws a scrollable snapshot
 * held by BrowserModel and answers measurement queries against it.
 */
public final class EcgView2
  extends SurfaceWaveformView
  implements MeasureProvider, BrowserModel.Host, EcgSampleDispatcher.SampleCallback
{
  /**
   * Display mode codes. setDisplayMode and nextDisplayMode only accept values from MODE_PRIMARY up
   * to this one, so the three codes must stay consecutive.
   */
  public static final int MODE_SECONDARY_OFFSET = 82;
  public static final boolean ENABLED = true;
  static final int CHANNEL_TOP_PADDING = 10;
  public static final int MODE_PRIMARY = 80;
  public static final int MODE_SECONDARY = 81;
  String speedText;
  String gainText;
  BrowserModel browserModel;
  /**
   * Sample positions of vertical marker lines. drawMarkers divides each position by valuePerPixel
   * and shifts it by offsetLeft to get a screen x.
   */
  long[] markerPositions;
  GestureDetector gestureDetector;
  Bitmap gridBitmap;
  Canvas gridCanvas;
  WaveformScale scale;
  String currentFileName = "ScreenShot";
  BrowserCallback browserCallback = null;
  public String[] leadNames = { "I", "II", "III" };
  /**
   * Horizontal scroll of the frozen snapshot in pixels. It is zero or negative: 0 shows the
   * snapshot's start, and -(capacity - waveRect width) shows its end.
   */
  int offsetX = 0;
  /**
   * Vertical shift added to every channel baseline. updateChannelHeight resets it to 0 whenever
   * the scale changes.
   */
  int offsetY = 0;
  /**
   * Guards the paint and offsetY while a frame draws. drawFrozen copies offsetY under it before
   * drawing.
   */
  Object drawLock = new Object();
  boolean showGrid = true;
  boolean showCalibration = true;
  int offsetLeft = 0;
  /**
   * Width in pixels of each ring-set channel. initChannels recomputes it from waveRect, so its
   * starting value only matters before the first layout.
   */
  int channelWidth = 800;
  /**
   * Vertical distance between channel baselines. updateChannelHeight sets it to twice
   * scale.pixelsPerSecond.
   */
  int channelHeight = 120;
  int extraOffset = 0;
  EcgLeads.EcgLeadType ecgType = EcgLeads.EcgLeadType.ECG_3;
  int channelCount = 3;
  PinchSwipeDetector pinchSwipeDetector = new PinchSwipeDetector();
  String connectState = "disconnect";
  float fontSizeMm = 2.0F;
  boolean ecgAnalysis = false;
  boolean frozen = false;
  boolean locked = false;
  /**
   * Guards the freeze flags so that requestFreeze, exitFreeze and the snapshot drawing in
   * drawFrame do not interleave.
   */
  Object freezeLock = new Object();
  boolean demo = false;
  boolean simple = false;
  boolean initialized = false;
  ScreenScale simpleScreen = null;
  WaveformRenderer simpleRender = null;
  Rect waveRect = new Rect();
  Rect headerRect = new Rect();
  Rect spareRect = new Rect();
  /**
   * Stored by setmHeartRate. None of the drawing here reads it.
   */
  int heartRate = 0;
  int gridMargin = 20;
  int frameCount = 0;
  boolean dragging = false;
  boolean scaling = false;
  boolean autoScroll = true;
  /**
   * Nonzero while touches bypass the chart.
   */
  int touchMode = 0;
  Rect cursorRect = new Rect();
  Paint gridPaint = new Paint();
  /**
   * Screen density the cached grid bitmap was built for. Any difference from the current density
   * makes drawGridBitmap rebuild it.
   */
  float bitmapScreenInch = 0.0F;
  Object bitmapLock = new Object();
  View.OnTouchListener touchListener = new TouchHandler(this);
  long lastTapTime = 0L;
  long tapInterval = 1000L;
  GestureDetector.OnDoubleTapListener doubleTapListener = new DoubleTapHandler(this);
  GestureDetector.OnGestureListener gestureListener = new ScrollGestureHandler(this);
  GestureCallback gestureCallback = new PlaybackControlListener(this);
  /**
   * Set only for the duration of exitFreeze, so a freeze request cannot start while channels are
   * being rebuilt.
   */
  boolean exitingFreeze = false;
  /**
   * Raised by requestFreeze on any thread. drawFrame consumes it at the end of the next frame by
   * building the BrowserModel and clearing it.
   */
  boolean freezeRequested = false;
  /**
   * Offset that stepAutoScroll and drawFrame slide offsetLeft toward. 0 means no slide is in
   * progress.
   */
  int targetOffsetLeft = 0;
  RefreshCallback refreshCallback = new FreezeFinishHandler(this);
  boolean overlayVisible = false;
  boolean rulerMode = true;
  boolean measuring = false;
  EcgTouchHandler measureOverlay = new EcgTouchHandler();
  boolean drawingSuspended = false;
  /**
   * Current display mode. It starts at MODE_PRIMARY, yet grid and calibration stay visible until a
   * mode change or setSimple hides them.
   */
  int displayMode = MODE_PRIMARY;
  String title = null;
  /**
   * Running count of live sample frames. It is the time base for events: drawEvents compares each
   * event's time with it to place or drop the event.
   */
  long sampleCount = 0L;
  /**
   * Pending EcgEvents. Every access, add, clear, iterate or remove, synchronizes on the list
   * itself.
   */
  LinkedList events = new LinkedList<>();
  /**
   * Held for a whole frame and for a whole collector switch, so a frame never sees half-swapped
   * scale, rects or channel manager.
   */
  Object frameLock = new Object();
  /**
   * Requested sweep state. It is kept even while frozen so that exitFreeze can apply it again to
   * the new ring set.
   */
  boolean sweepEnabled = true;
  EcgView2 self;
  DataCollector collector;
  EcgChannelManager channelManager;
  AutoScroller autoScroller;
  
  /**
   * Starts drawing at 30 frames per second, which the auto-scroll step in drawFrame assumes. Lead
   * names and count come from the shared collector's ECG type. The channel manager is wired to
   * that collector and to this view, and the scale and gestures are set up. The ring set itself
   * waits for onLayout, because waveRect is still empty here.
   */
  public EcgView2(Context context, AttributeSet set)
  {
    super(context, set);
    setFPS(30);
    self = this;
    collector = DataCollector.getInstance();
    ecgType = collector.ecgType;
    leadNames = EcgLeads.EcgLeadType.getLeadNames(ecgType);
    channelCount = EcgLeads.EcgLeadType.getLeadCount(ecgType);
    EcgChannelManager manager = new EcgChannelManager();
    manager.initPacketHandler(collector);
    manager.initSampleDispatcher(self);
    channelManager = manager;
    initScale();
    autoScroller = new AutoScroller(new ZoomCallback(this));
    initialized = true;
  }
  
  /**
   * Applies the overlay flags to measureOverlay. Nothing happens unless overlayVisible is set.
   * rulerMode enables the sub part and measuring enables the main part, which receives this view
   * as its data source. showRuler and showMeasure set only one of the two.
   */
  private void updateOverlay()
  {
    if (overlayVisible) {
      if (rulerMode) {
        measureOverlay.enableSub(scale, waveRect);
      }
      if (measuring) {
        measureOverlay.enableMain(scale, waveRect, this);
      }
    }
  }
  
  private void checkRingSet()
  {
    EcgChannelManager manager = this.channelManager;
    if ((manager != null ? manager.channelData : null) == null) {}
  }
  
  private void showGridAndCalibration()
  {
    showCalibration = true;
    showGrid = true;
  }
  
  private void hideGridAndCalibration()
  {
    showCalibration = false;
    showGrid = false;
  }
  
  private void suspendDrawing()
  {
    drawingSuspended = true;
  }
  
  private void resumeDrawing()
  {
    drawingSuspended = false;
  }
  
  /**
   * Restarts the event timeline. sampleCount goes back to 0 and all queued events are removed.
   */
  private void clearEvents()
  {
    sampleCount = 0L;
    synchronized (events) {
      events.clear();
      return;
    }
  }
  
  /**
   * Builds a fresh manager from the current collector, then sizes its ring set before publishing
   * it. drawFrame reads channelManager without the build lock, so it should never see a manager
   * without channel data once layout has happened.
   */
  private void rebuildChannelManager()
  {
    EcgChannelManager manager = new EcgChannelManager();
    manager.initPacketHandler(collector);
    manager.initSampleDispatcher(self);
    initChannels(manager);
    channelManager = manager;
  }
  
  /**
   * Hands both values to the scale. Channel height and labels are not recomputed here, so callers
   * need updateChannelHeight and updateLabels when a change should show.
   */
  private void zoom(float x, float y)
  {
    scale.setGainAndSpeed(x, y);
  }
  
  private void setDisplayMode(int mode)
  {
    // Only MODE_PRIMARY and MODE_SECONDARY change anything. A request for MODE_SECONDARY_OFFSET,
    // or for the current mode, leaves the state as it is.
    if (mode >= MODE_PRIMARY && mode <= MODE_SECONDARY_OFFSET && mode != displayMode) {
      switch (mode) {
        case MODE_PRIMARY:
          drawingSuspended = false;
          hideGridAndCalibration();
          displayMode = MODE_PRIMARY;
          break;
        case MODE_SECONDARY:
          drawingSuspended = false;
          showCalibration = true;
          showGrid = true;
          displayMode = MODE_SECONDARY;
          break;
        default:
          break;
      }
    }
  }
  
  /** Fills the band in front of the sweep cursor so old samples are hidden. */
  private void drawCursor(Canvas canvas, int shift)
  {
    // Worked case with band 10 and cursor 300. Enabled and shift -1 gives start 299 and end
    // min(309, channelWidth) - 6 = 303. Disabled gives end 299 and start 289, then end 293.
    EcgChannelManager manager = this.channelManager;
    ChannelRingSet ringSet = null;
    if (manager != null) {
      ringSet = manager.channelData;
    }
    if (ringSet != null) {
      int cursor = ringSet.getHead();
      boolean wrapped = ringSet.isEnabled();
      // The band is one grid step wide, so the blank region follows the grid scale.
      int band = (int) getScreen().getXScale();
      int start;
      int end;
      if (wrapped) {
        start = cursor + shift;
        end = Math.min(start + band, channelWidth);
      } else {
        end = shift + cursor;
        start = Math.max(end - band, 0);
      }
      Rect cursorRect = this.cursorRect;
      end -= 6;
      cursorRect.set(start, 0, end, defaultHeight);
      paint.setColor(-546645);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(this.cursorRect, paint);
    }
  }
  
  private void drawGridBitmap(Canvas canvas, int x, int y)
  {
    // Runs under bitmapLock so that release or buildBitmap on another thread cannot recycle the
    // bitmap mid-draw.
    synchronized (bitmapLock) {
      ScreenScale screen = getScreen();
      // The two comparisons test exact inequality of the floats. Any density change rebuilds the
      // bitmap at waveRect's size.
      if (bitmapScreenInch > screen.density || bitmapScreenInch < screen.density) {
        buildBitmap(waveRect.width(), waveRect.height());
      }
      if (gridBitmap != null) {
        canvas.drawBitmap(gridBitmap, x, y, null);
      } else {
        canvas.drawColor(Color.WHITE);
        Paint gridLinePaint = new Paint();
        gridLinePaint.setColor(-8355712);
        drawGrid(canvas, getWidth(), getHeight(), y, y + getHeight(), gridLinePaint);
      }
      return;
    }
  }
  
  /**
   * Thin lines fall at each step and bold lines at every fifth step, both starting one step in
   * from the edge. With height 600 and stepY 10 there are 60 thin rows and 12 bold rows, 50 px
   * apart. Only horizontal lines are checked against top and bottom, because vertical lines are
   * drawn from top to bottom already.
   */
  private void drawGrid(Canvas canvas, int width, int height, int top, int bottom, Paint linePaint)
  {
    linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    linePaint.setStrokeWidth(0.0F);
    ScreenScale screen = getScreen();
    float stepX = screen.getXScale();
    float stepY = screen.getYScale();
    int rows = (int) (height / stepY);
    int columns = (int) (width / stepX);
    linePaint.setColor(-404534);
    linePaint.setStrokeWidth(0.0F);
    for (int i = 1; i <= rows; i++) {
      float y = i * stepY + top;
      if (y >= top && y <= bottom) {
        canvas.drawLine(0.0F, y, width, y, linePaint);
      }
    }
    for (int i = 1; i <= columns; i++) {
      float x = i * stepX;
      canvas.drawLine(x, top, x, bottom, linePaint);
    }
    // every fifth line is drawn bold
    linePaint.setColor(-546645);
    linePaint.setStrokeWidth(2.0F);
    for (int i = 1; i <= rows / 5; i++) {
      float y = i * 5 * stepY + top;
      if (y >= top && y <= bottom) {
        canvas.drawLine(0.0F, y, width, y, linePaint);
      }
    }
    for (int i = 1; i <= columns / 5; i++) {
      float x = i * 5 * stepX;
      canvas.drawLine(x, top, x, bottom, linePaint);
    }
    linePaint.setStyle(Paint.Style.FILL);
    linePaint.setStrokeWidth(0.0F);
  }
  
  /**
   * Everything runs under frameLock, so no frame draws mid-switch. The first reset pass still uses
   * the old collector. After the swap, lead names, count, scale, labels, rects and channel manager
   * are rebuilt a second time from the new collector, and only that pass sizes the ring set for
   * the new lead type.
   */
  private void switchCollector(DataCollector collector)
  {
    synchronized (frameLock) {
      initScale();
      sampleCount = 0L;
      synchronized (events) {
        events.clear();
      }
      layoutRects();
      rebuildChannelManager();
      updateOverlay();
      this.collector = collector;
      ecgType = this.collector.ecgType;
      leadNames = EcgLeads.EcgLeadType.getLeadNames(ecgType);
      channelCount = EcgLeads.EcgLeadType.getLeadCount(ecgType);
      ScreenScale screen = getScreen();
      WaveformRenderer render = getRender();
      scale = new WaveformScale(screen, this.collector, render);
      updateChannelHeight();
      updateLabels();
      getDisplayData();
      layoutRects();
      rebuildChannelManager();
      updateOverlay();
    }
  }
  
  /**
   * An event whose syncTime is above zero resets sampleCount to that value, moving the whole event
   * timeline to the sender's clock.
   */
  private void addEvent(EcgEvent event)
  {
    synchronized (events) {
      events.add(event);
      if (event.syncTime > 0L) {
        sampleCount = event.syncTime;
      }
      return;
    }
  }
  
  private void initChannels(EcgChannelManager manager)
  {
    // Before layout, waveRect is empty, so the width is 0 and no ChannelRingSet is built.
    this.channelWidth = waveRect.width() - offsetLeft;
    if (this.channelWidth != 0) {
      if (manager != null) {
        EcgLeads.EcgLeadType type = this.ecgType;
        int channelWidth = this.channelWidth;
        manager.channelType = type;
        manager.channelData = new ChannelRingSet(type, channelWidth);
        new StringBuilder("---initEcgChannels--- width:").append(channelWidth).append(",type:").append(type.name());
      }
      setSweepEnabled(sweepEnabled);
    }
  }
  
  /**
   * While frozen this does nothing at all, not even store the flag. That is why exitFreeze calls
   * it again only after clearing frozen.
   */
  private void setSweepEnabled(boolean sweepEnabled)
  {
    if (!frozen) {
      this.sweepEnabled = sweepEnabled;
      EcgChannelManager manager = this.channelManager;
      ChannelRingSet ringSet = null;
      if (manager != null) {
        ringSet = manager.channelData;
      }
      if (ringSet != null) {
        ringSet.setEnabled(sweepEnabled);
      }
    }
  }
  
  /**
   * An existing bitmap is kept only if it is at least as large as the request and was built at
   * exactly the current density. Otherwise it is recycled and a new one is made from the current
   * grid steps. Zero or negative sizes, as before layout, are ignored.
   */
  private void buildBitmap(int width, int height)
  {
    if (width > 0 && height > 0) {
      synchronized (bitmapLock) {
        ScreenScale screen = getScreen();
        if (gridBitmap != null) {
          if (gridBitmap.getHeight() >= height && gridBitmap.getWidth() >= width) {
            if (!(bitmapScreenInch > screen.density) && !(bitmapScreenInch < screen.density)) {
              return;
            }
            gridBitmap.recycle();
            gridBitmap = null;
          } else {
            gridBitmap.recycle();
            gridBitmap = null;
          }
        }
        new StringBuilder("---buildBitmap--- s.getmInchSize():").append(screen.density).append(",bitmapScreenInch:")
            .append(bitmapScreenInch);
        bitmapScreenInch = screen.density;
        gridBitmap = GridRenderer.createGridBitmap(width, height, screen.getXScale(), screen.getYScale());
      }
    }
  }
  
  /**
   * Live drawing: background, grid, each visible channel from the ring set, the blanking cursor
   * band while sweeping, then calibration markers and lead labels in red. A channel is skipped
   * when its baseline lies more than pixelsPerSecond outside the visible span. With
   * pixelsPerSecond 60, channelHeight is 120, and with top 40 the baselines are at 160, 280 and
   * 400.
   */
  private void drawRealtime(Canvas canvas)
  {
    synchronized (drawLock) {
      paint.reset();
      int waveColor;
      int backgroundColor;
      // Simple mode draws white traces on a colored background and hides the labels. The normal
      // mode draws black on white.
      if (simple) {
        waveColor = -1;
        backgroundColor = -11944500;
      } else {
        waveColor = -16777216;
        backgroundColor = -1;
      }
      canvas.drawColor(backgroundColor);
      WaveformRenderer render = getRender();
      EcgChannelManager manager = this.channelManager;
      ChannelRingSet ringSet;
      if (manager != null) {
        ringSet = manager.channelData;
      } else {
        ringSet = null;
      }
      if (ringSet != null) {
        SampleWindow[] channels = ringSet.channels;
        int count = channelCount;
        int channelHeight = this.channelHeight;
        int firstY = channelHeight + waveRect.top;
        // The visible span is used only as its height, bottom minus top, so offsetY cancels out of
        // it.
        int visibleTop = offsetY + waveRect.top + 10;
        int visibleBottom = offsetY + waveRect.bottom;
        int left = waveRect.left;
        if (showGrid) {
          paint.setColor(-8355712);
          drawGridBitmap(canvas, waveRect.left, waveRect.top);
        }
        paint.setColor(waveColor);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < count; i++) {
          int y = i * channelHeight + firstY + offsetY;
          if (!(y + scale.pixelsPerSecond < 0.0) && !(y - scale.pixelsPerSecond > visibleBottom - visibleTop)) {
            render.drawSeriesFull(canvas, channels[i], left, y, paint);
          }
        }
        if (!frozen && ringSet.isEnabled()) {
          drawCursor(canvas, -1);
        }
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        float textSize = fontSizeMm * getmScale().device.getYScale();
        int margin = (int) (1.0F * getmScale().device.getYScale());
        for (int i = 0; i < count; i++) {
          int y = i * channelHeight + firstY + offsetY;
          if (!(y + scale.pixelsPerSecond < 0.0) && !(y - scale.pixelsPerSecond > visibleBottom - visibleTop)) {
            if (showCalibration) {
              WaveformRenderer.drawMarker(canvas, paint, left + margin, y, scale.pixelsPerSecond);
            }
            if (!simple) {
              WaveformRenderer.drawLabel(canvas, paint, left + margin, y, leadNames[i], scale.pixelsPerSecond, textSize);
            }
          }
        }
        return;
      }
      return;
    }
  }
  
  /**
   * Entry for raw sample frames. A frame is ignored unless the view's ECG type matches the
   * manager's channel type. An ECG_8 frame must hold exactly 8 values and is expanded with derived
   * limb leads. Every accepted frame goes into the packet buffer, even while frozen, so the
   * snapshot's source keeps growing. Only live frames that match the lead count advance
   * sampleCount and reach the dispatcher.
   */
  public void appendSamples(short[] samples)
  {
    if (samples != null) {
      EcgChannelManager manager = this.channelManager;
      if (ecgType == manager.channelType) {
        if (manager.channelType == EcgLeads.EcgLeadType.ECG_8) {
          if (samples.length != 8) {
            return;
          }
          samples = EcgLeads.deriveLimbLeadsFast(samples);
        }
        manager.packetHandler.push(samples);
        if (!frozen) {
          sampleCount += 1L;
          if (samples.length == (manager.channelType == null ? 0 : EcgLeads.EcgLeadType.getLeadCount(manager.channelType))) {
            manager.sampleDispatcher.dispatchSamples(samples);
          }
        }
      }
    }
  }
  
  /**
   * Frozen drawing: a white background, then each channel of the snapshot window cut to waveRect
   * and shifted by offsetLeft, with markers and labels at x 0 in black. The label size is fixed at
   * 3 times the device y scale instead of fontSizeMm.
   */
  private void drawFrozen(Canvas canvas)
  {
    if (browserModel != null) {
      int currentOffsetY;
      synchronized (drawLock) {
        currentOffsetY = offsetY;
      }
      canvas.drawColor(Color.WHITE);
      WaveformRenderer render = getRender();
      SampleWindow[] channels = browserModel.window.channels;
      int count = channelCount;
      int channelHeight = this.channelHeight;
      int firstY = channelHeight + waveRect.top;
      int visibleTop = currentOffsetY + waveRect.top;
      int visibleBottom = currentOffsetY + waveRect.bottom;
      if (showGrid) {
        paint.setColor(Color.GRAY);
        drawGridBitmap(canvas, waveRect.left, waveRect.top);
      }
      paint.setColor(Color.BLACK);
      paint.setStyle(Paint.Style.STROKE);
      for (int i = 0; i < count; i++) {
        int y = i * channelHeight + firstY + currentOffsetY;
        if (!(y + scale.pixelsPerSecond < 0.0) && !(y - scale.pixelsPerSecond > visibleBottom - visibleTop)) {
          render.drawSeriesSegments(canvas, channels[i], waveRect.left, waveRect.right, offsetLeft, y, paint);
        }
      }
      if (!frozen && channels[0].circular) {
        drawCursor(canvas, offsetLeft - 1);
      }
      paint.setColor(Color.BLACK);
      paint.setStyle(Paint.Style.STROKE);
      float textSize = 3.0F * getmScale().device.getYScale();
      for (int i = 0; i < count; i++) {
        int y = i * channelHeight + firstY + currentOffsetY;
        if (!(y + scale.pixelsPerSecond < 0.0) && !(y - scale.pixelsPerSecond > visibleBottom - visibleTop)) {
          if (showCalibration) {
            WaveformRenderer.drawMarker(canvas, paint, 0, y, scale.pixelsPerSecond);
          }
          WaveformRenderer.drawLabel(canvas, paint, 0, y, leadNames[i], scale.pixelsPerSecond, textSize);
        }
      }
      return;
    }
  }
  
  private void drawMarkers(Canvas canvas)
  {
    if (this.markerPositions != null) {
      int top = waveRect.top;
      int bottom = waveRect.bottom;
      int left = waveRect.left;
      int right = waveRect.right;
      paint.setColor(Color.WHITE);
      long[] markerPositions = this.markerPositions;
      for (long position : markerPositions) {
        // With position 1000, valuePerPixel 0.5 and offsetLeft -1700, x = 2000 - 1700 = 300. Lines
        // outside waveRect are skipped.
        int x = (int) (position * (1 / scale.valuePerPixel) + offsetLeft);
        if (x >= left && x <= right) {
          canvas.drawLine(x, top, x, bottom, paint);
        }
      }
    }
  }
  
  private void drawTitle(Canvas canvas)
  {
    if (title != null) {
      paint.setTextSize(20.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(Color.WHITE);
      canvas.drawText(title, headerRect.centerX(), headerRect.top + 20, paint);
    }
  }
  
  /**
   * Places events relative to the sweep cursor. visiblePackages is how many sample frames fit
   * across the width, for example 800 px × 0.5 = 400. With sampleCount 1000, events before 600 are
   * dropped. An event at 900 has elapsed 100 and lands 100/400 × 800 = 200 px left of the cursor.
   * With the sweep disabled the reference is the right edge.
   */
  private void drawEvents(Canvas canvas)
  {
    int width = waveRect.width();
    float visiblePackages = width * scale.valuePerPixel;
    EcgChannelManager manager = this.channelManager;
    ChannelRingSet ringSet;
    if (manager != null) {
      ringSet = manager.channelData;
    } else {
      ringSet = null;
    }
    if (ringSet != null) {
      int cursor = ringSet.getHead();
      int cursorX = !ringSet.isEnabled() ? waveRect.right : cursor;
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setTextSize(25.0F);
      paint.setColor(Color.BLACK);
      // Expired events are gathered first and removed after the loop, since removing from the list
      // while iterating it would break the iteration.
      LinkedList expired = new LinkedList<>();
      synchronized (events) {
        long sampleCount = this.sampleCount;
        for (EcgEvent event : (LinkedList<EcgEvent>) events) {
          float firstVisible = sampleCount - visiblePackages;
          if (firstVisible < 0.0F) {
            firstVisible = 0.0F;
          }
          long elapsed = sampleCount - event.time;
          // events scrolled out of the visible window are dropped
          if (event.time < firstVisible) {
            expired.add(event);
            continue;
          }
          float x = (cursorX - elapsed / visiblePackages * width) % width;
          // Type 100 events always draw a caption and a triangle. Other events show their text
          // only while ecgAnalysis is on.
          if (event.type == 100) {
            canvas.drawText("\u6253\u6807\u4e8b\u4ef6", x, waveRect.top + 20, paint);
            TriangleDrawer.drawTriangle(canvas, x - 5.0F, waveRect.top + 50, x + 5.0F, waveRect.top + 50 + 10, paint);
            continue;
          }
          if (ecgAnalysis) {
            canvas.drawText(event.text, x, waveRect.top + 50, paint);
          }
        }
        for (EcgEvent event : (LinkedList<EcgEvent>) expired) {
          events.remove(event);
        }
        return;
      }
    }
  }
  
  private void drawDemo(Canvas canvas)
  {
    int height = waveRect.height();
    int top = waveRect.top;
    // Centers the 80 px tall text vertically in waveRect, because drawText takes the baseline: a
    // 600 px tall rect at top 40 gives 260 + 40 + 80 = 380.
    int baseline = (height - 80) / 2 + top + 80;
    paint.setARGB(128, 255, 0, 0);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(80.0F);
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawText("DEMO", waveRect.centerX(), baseline, paint);
  }
  
  private boolean isEcgAnalysis()
  {
    return ecgAnalysis;
  }
  
  /**
   * Runs the first half of switchCollector without changing the collector: new scale, a cleared
   * timeline, new rects and a freshly sized channel manager.
   */
  private void reset()
  {
    initScale();
    sampleCount = 0L;
    synchronized (events) {
      events.clear();
    }
    layoutRects();
    rebuildChannelManager();
    updateOverlay();
  }
  
  /** Cycles MODE_PRIMARY -> MODE_SECONDARY -> MODE_SECONDARY_OFFSET -> MODE_PRIMARY. */
  private void nextDisplayMode()
  {
    // Ignored while frozen. An unknown current mode yields 0, which fails the range check and
    // changes nothing.
    if (!frozen) {
      int mode;
      switch (displayMode) {
        case MODE_PRIMARY:
          mode = MODE_SECONDARY;
          break;
        case MODE_SECONDARY:
          mode = MODE_SECONDARY_OFFSET;
          break;
        case MODE_SECONDARY_OFFSET:
          mode = MODE_PRIMARY;
          break;
        default:
          mode = 0;
          break;
      }
      // The switch acts only for MODE_PRIMARY and MODE_SECONDARY targets, and each resets
      // drawingSuspended as it applies its grid and calibration setting.
      if (mode >= MODE_PRIMARY && mode != displayMode) {
        switch (mode) {
          case MODE_PRIMARY:
            drawingSuspended = false;
            hideGridAndCalibration();
            displayMode = MODE_PRIMARY;
            break;
          case MODE_SECONDARY:
            drawingSuspended = false;
            showCalibration = true;
            showGrid = true;
            displayMode = MODE_SECONDARY;
            break;
          default:
            break;
        }
      }
    }
  }
  
  private void refreshScale()
  {
    scale.refresh();
  }
  
  /**
   * Rebuilds the scale from the current screen, collector and renderer, then refreshes channel
   * height, offsetY and labels that depend on it. It clears currentFileName. The gesture detector
   * is created only on the first call, while the pinch callback is reattached every time.
   */
  private void initScale()
  {
    currentFileName = null;
    ScreenScale screen = getScreen();
    WaveformRenderer render = getRender();
    scale = new WaveformScale(screen, collector, render);
    updateChannelHeight();
    updateLabels();
    pinchSwipeDetector.listener = gestureCallback;
    if (gestureDetector == null) {
      gestureDetector = new GestureDetector(gestureListener);
      gestureDetector.setOnDoubleTapListener(doubleTapListener);
    }
    getDisplayData();
  }
  
  private boolean isFrozen()
  {
    synchronized (freezeLock) {
      return frozen;
    }
  }
  
  /**
   * The header band takes the superclass's sampleCount as its height, and waveRect fills the rest
   * of the view. It also resizes the grid bitmap and lays out the shared FocusBox over the whole
   * view.
   */
  private void layoutRects()
  {
    int headerHeight = super.sampleCount;
    int width = getWidth();
    int height = getHeight();
    headerRect.set(0, 0, width + 0, headerHeight + 0);
    waveRect.set(0, headerHeight + 0, width + 0, height);
    defaultHeight = height;
    buildBitmap(waveRect.width(), waveRect.height());
    if (drawingSuspended) {
      drawingSuspended = true;
    }
    FocusBox.getInstance().layout(getRect());
  }
  
  private static void prepare() {}
  
  private static void finish() {}
  
  /**
   * Only raises the request, and only when nothing blocks it: not locked, not already frozen, not
   * exiting, with no request pending and drawing not suspended. The snapshot is built by the next
   * drawFrame.
   */
  private void requestFreeze()
  {
    if (!drawingSuspended) {
      synchronized (freezeLock) {
        if (!locked && (!freezeRequested && (!exitingFreeze && !frozen))) {
          freezeRequested = true;
        }
      }
    }
  }
  
  private void exitFreeze()
  {
    if (!drawingSuspended) {
      synchronized (freezeLock) {
        // A pending freeze request blocks the exit, so the two transitions never overlap.
        if (!locked && (!freezeRequested && (!exitingFreeze && frozen))) {
          exitingFreeze = true;
          offsetLeft = 0;
          targetOffsetLeft = 0;
          browserModel = null;
          EcgChannelManager manager = this.channelManager;
          manager.initSampleDispatcher(self);
          // initChannels replaces the ChannelRingSet with an empty one of the current width, so live
          // drawing restarts from the left edge after a freeze.
          initChannels(manager);
          // Resets any fling, drops measurement overlays and restores ruler mode as the default
          // for the next freeze.
          autoScroller.reset();
          rulerMode = true;
          measuring = false;
          overlayVisible = false;
          frozen = false;
          exitingFreeze = false;
          setSweepEnabled(sweepEnabled);
        }
      }
    }
  }
  
  /**
   * Turns a pending request into a snapshot: marks the view frozen and wraps the live ring set and
   * packet buffer in a BrowserModel. It then positions offsetLeft. With capacity 2000, width 800
   * and head 300 while sweeping, offsetLeft = -(800 - 300 + 1200) = -1700. With the sweep off it
   * is -1200, the snapshot's end. The ring set and buffer must be present for browserModel to
   * exist before the offset math reads it.
   */
  private void enterFreeze()
  {
    ChannelRingSet currentRingSet = null;
    if (freezeRequested) {
      frozen = true;
      offsetLeft = 0;
      EcgChannelManager manager = this.channelManager;
      ChannelRingSet ringSet;
      if (manager != null) {
        ringSet = manager.channelData;
      } else {
        ringSet = null;
      }
      if (ringSet != null) {
        MultiChannelBuffer buffer = manager.packetHandler;
        if (buffer != null) {
          browserModel = new BrowserModel(ringSet, buffer, self);
          browserModel.callback = refreshCallback;
        }
      }
      EcgChannelManager currentManager = this.channelManager;
      if (currentManager != null) {
        currentRingSet = currentManager.channelData;
      }
      if (currentRingSet != null) {
        if (currentRingSet.isEnabled()) {
          int overflow = browserModel.window.capacity - waveRect.width();
          offsetLeft = -(waveRect.width() - currentRingSet.getHead() + overflow);
          targetOffsetLeft = -(browserModel.window.capacity - waveRect.width());
        } else {
          targetOffsetLeft = 0;
          offsetLeft = -(browserModel.window.capacity - waveRect.width());
        }
        targetOffsetLeft = 0;
      }
      freezeRequested = false;
    }
  }
  
  /**
   * Repeats the offset placement of enterFreeze for the current ring set. It needs browserModel to
   * be set, since it reads the window capacity.
   */
  void alignFrozenOffset()
  {
    EcgChannelManager manager = this.channelManager;
    ChannelRingSet ringSet = null;
    if (manager != null) {
      ringSet = manager.channelData;
    }
    if (ringSet != null) {
      if (ringSet.isEnabled()) {
        int overflow = browserModel.window.capacity - waveRect.width();
        offsetLeft = -(waveRect.width() - ringSet.getHead() + overflow);
        targetOffsetLeft = -(browserModel.window.capacity - waveRect.width());
      } else {
        targetOffsetLeft = 0;
        offsetLeft = -(browserModel.window.capacity - waveRect.width());
      }
      targetOffsetLeft = 0;
    }
  }
  
  /**
   * Moves offsetLeft right by xScale × 25 / 30 pixels a frame, which is 25 xScale per second at
   * the 30 fps set in the constructor. Once it reaches or passes the target it snaps there and
   * clears the target.
   */
  private void stepAutoScroll()
  {
    if (targetOffsetLeft != 0) {
      offsetLeft = (int) ((double) (getScreen().getXScale() * 25.0F / 30.0F) + offsetLeft);
      if (offsetLeft >= targetOffsetLeft) {
        offsetLeft = targetOffsetLeft;
        targetOffsetLeft = 0;
      }
    }
  }
  
  /**
   * Wraps the current ring set and packet buffer in a snapshot model and routes its refreshes to
   * refreshCallback. It leaves browserModel unchanged when either is missing.
   */
  private void createBrowserModel()
  {
    EcgChannelManager manager = this.channelManager;
    ChannelRingSet ringSet = null;
    if (manager != null) {
      ringSet = manager.channelData;
    }
    if (ringSet != null) {
      MultiChannelBuffer buffer = manager.packetHandler;
      if (buffer != null) {
        browserModel = new BrowserModel(ringSet, buffer, self);
        browserModel.callback = refreshCallback;
      }
    }
  }
  
  /**
   * The three overlay switches act only while frozen and not locked, and each stops auto-scroll
   * before changing what the overlay shows.
   */
  private void hideOverlay()
  {
    if (!locked && frozen) {
      autoScroller.reset();
      rulerMode = false;
      measuring = false;
      overlayVisible = false;
      updateOverlay();
    }
  }
  
  private void showRuler()
  {
    if (!locked && frozen) {
      autoScroller.reset();
      rulerMode = true;
      measuring = false;
      overlayVisible = true;
      updateOverlay();
    }
  }
  
  private void showMeasure()
  {
    if (!locked && frozen) {
      autoScroller.reset();
      overlayVisible = true;
      rulerMode = false;
      measuring = true;
      updateOverlay();
    }
  }
  
  @Override
  public final void onPrepare() {}
  
  /**
   * Positive distance scrolls toward later samples and negative toward earlier ones. offsetLeft is
   * clamped between -(pageCount + left - width) and 0, and hitting either limit stops auto-scroll.
   * From -100, a distance of -150 would give 50, which is clamped to 0.
   */
  final void scrollWaveform(float distance)
  {
    if (browserModel != null) {
      int maxOffset = browserModel.pageCount + waveRect.left - waveRect.width();
      if (distance < 0.0F) {
        offsetLeft = (int) (offsetLeft - distance);
        if (offsetLeft > 0) {
          offsetLeft = 0;
          autoScroller.reset();
        }
      } else {
        offsetLeft = (int) (offsetLeft - distance);
        if (offsetLeft < -maxOffset) {
          offsetLeft = -maxOffset;
          autoScroller.reset();
        }
      }
    }
  }
  
  @Override
  public final void drawFrame(Canvas canvas)
  {
    // Every frame holds frameLock and runs one of two branches: the frozen snapshot with overlay,
    // fling and slide, or the live sweep with events. Pending freeze handling follows. The demo
    // watermark and FocusBox are drawn last, even when drawing is suspended.
    synchronized (frameLock) {
      // frameCount wraps back to 0 after passing 1000, so it stays small.
      frameCount++;
      if (frameCount > 1000) {
        frameCount = 0;
      }
      if (!drawingSuspended) {
        // Follows the same steps as drawFrozen, but under freezeLock, so exitFreeze cannot drop
        // browserModel mid-draw.
        if (frozen) {
          synchronized (freezeLock) {
            if (browserModel != null) {
              int currentOffsetY;
              synchronized (drawLock) {
                currentOffsetY = offsetY;
              }
              canvas.drawColor(Color.WHITE);
              WaveformRenderer render = getRender();
              SampleWindow[] channels = browserModel.window.channels;
              int count = channelCount;
              int channelHeight = this.channelHeight;
              int firstY = channelHeight + waveRect.top;
              int visibleTop = currentOffsetY + waveRect.top;
              int visibleBottom = currentOffsetY + waveRect.bottom;
              if (showGrid) {
                paint.setColor(Color.GRAY);
                drawGridBitmap(canvas, waveRect.left, waveRect.top);
              }
              paint.setColor(Color.BLACK);
              paint.setStyle(Paint.Style.STROKE);
              for (int i = 0; i < count; i++) {
                int y = i * channelHeight + firstY + currentOffsetY;
                if (!(y + scale.pixelsPerSecond < 0.0) && !(y - scale.pixelsPerSecond > visibleBottom - visibleTop)) {
                  render.drawSeriesSegments(canvas, channels[i], waveRect.left, waveRect.right, offsetLeft, y, paint);
                }
              }
              if (!frozen && channels[0].circular) {
                drawCursor(canvas, offsetLeft - 1);
              }
              paint.setColor(Color.BLACK);
              paint.setStyle(Paint.Style.STROKE);
              float textSize = 3.0F * getmScale().device.getYScale();
              for (int i = 0; i < count; i++) {
                int y = i * channelHeight + firstY + currentOffsetY;
                if (!(y + scale.pixelsPerSecond < 0.0) && !(y - scale.pixelsPerSecond > visibleBottom - visibleTop)) {
                  if (showCalibration) {
                    WaveformRenderer.drawMarker(canvas, paint, 0, y, scale.pixelsPerSecond);
                  }
                  WaveformRenderer.drawLabel(canvas, paint, 0, y, leadNames[i], scale.pixelsPerSecond, textSize);
                }
              }
            }
          }
          if (overlayVisible) {
            measureOverlay.draw(canvas);
          }
          // The fling runs first and the slide toward targetOffsetLeft second, so both can move
          // offsetLeft in one frame.
          autoScroller.tick();
          if (targetOffsetLeft != 0) {
            offsetLeft = (int) ((double) (getScreen().getXScale() * 25.0F / 30.0F) + offsetLeft);
            if (offsetLeft >= targetOffsetLeft) {
              offsetLeft = targetOffsetLeft;
              targetOffsetLeft = 0;
            }
          }
        } else {
          // Same steps as drawRealtime.
          synchronized (drawLock) {
            paint.reset();
            int waveColor;
            int backgroundColor;
            if (simple) {
              waveColor = -1;
              backgroundColor = -11944500;
            } else {
              waveColor = -16777216;
              backgroundColor = -1;
            }
            canvas.drawColor(backgroundColor);
            WaveformRenderer render = getRender();
            EcgChannelManager manager = this.channelManager;
            ChannelRingSet ringSet;
            if (manager != null) {
              ringSet = manager.channelData;
            } else {
              ringSet = null;
            }
            if (ringSet != null) {
              SampleWindow[] channels = ringSet.channels;
              int count = channelCount;
              int channelHeight = this.channelHeight;
              int firstY = channelHeight + waveRect.top;
              int visibleTop = offsetY + waveRect.top + 10;
              int visibleBottom = offsetY + waveRect.bottom;
              int left = waveRect.left;
              if (showGrid) {
                paint.setColor(-8355712);
                drawGridBitmap(canvas, waveRect.left, waveRect.top);
              }
              paint.setColor(waveColor);
              paint.setStyle(Paint.Style.STROKE);
              for (int i = 0; i < count; i++) {
                int y = i * channelHeight + firstY + offsetY;
                if (!(y + scale.pixelsPerSecond < 0.0) && !(y - scale.pixelsPerSecond > visibleBottom - visibleTop)) {
                  render.drawSeriesFull(canvas, channels[i], left, y, paint);
                }
              }
              if (!frozen && ringSet.isEnabled()) {
                drawCursor(canvas, -1);
              }
              paint.setColor(Color.RED);
              paint.setStyle(Paint.Style.STROKE);
              float textSize = fontSizeMm * getmScale().device.getYScale();
              int margin = (int) (1.0F * getmScale().device.getYScale());
              for (int i = 0; i < count; i++) {
                int y = i * channelHeight + firstY + offsetY;
                if (!(y + scale.pixelsPerSecond < 0.0) && !(y - scale.pixelsPerSecond > visibleBottom - visibleTop)) {
                  if (showCalibration) {
                    WaveformRenderer.drawMarker(canvas, paint, left + margin, y, scale.pixelsPerSecond);
                  }
                  if (!simple) {
                    WaveformRenderer.drawLabel(canvas, paint, left + margin, y, leadNames[i], scale.pixelsPerSecond, textSize);
                  }
                }
              }
            }
          }
          // Same steps as drawEvents, run after the waves so that event captions draw on top of
          // them.
          int width = waveRect.width();
          float visiblePackages = width * scale.valuePerPixel;
          EcgChannelManager manager = this.channelManager;
          ChannelRingSet ringSet;
          if (manager != null) {
            ringSet = manager.channelData;
          } else {
            ringSet = null;
          }
          if (ringSet != null) {
            int cursor = ringSet.getHead();
            int cursorX = !ringSet.isEnabled() ? waveRect.right : cursor;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(25.0F);
            paint.setColor(Color.BLACK);
            LinkedList expired = new LinkedList<>();
            synchronized (events) {
              long sampleCount = this.sampleCount;
              for (EcgEvent event : (LinkedList<EcgEvent>) events) {
                float firstVisible = sampleCount - visiblePackages;
                if (firstVisible < 0.0F) {
                  firstVisible = 0.0F;
                }
                long elapsed = sampleCount - event.time;
                if (event.time < firstVisible) {
                  expired.add(event);
                  continue;
                }
                float x = (cursorX - elapsed / visiblePackages * width) % width;
                if (event.type == 100) {
                  canvas.drawText("\u6253\u6807\u4e8b\u4ef6", x, waveRect.top + 20, paint);
                  TriangleDrawer.drawTriangle(canvas, x - 5.0F, waveRect.top + 50, x + 5.0F, waveRect.top + 50 + 10, paint);
                  continue;
                }
                if (ecgAnalysis) {
                  canvas.drawText(event.text, x, waveRect.top + 50, paint);
                }
              }
              for (EcgEvent event : (LinkedList<EcgEvent>) expired) {
                events.remove(event);
              }
            }
          }
        }
        synchronized (freezeLock) {
          // While locked, the frozen snapshot is refreshed every frame through the model's
          // callback.
          if (frozen && locked && browserModel != null) {
            browserModel.fireRefresh();
          }
        }
        // a freeze requested from another thread is applied between frames
        if (freezeRequested) {
          frozen = true;
          offsetLeft = 0;
          EcgChannelManager manager = this.channelManager;
          ChannelRingSet ringSet = null;
          if (manager != null) {
            ringSet = manager.channelData;
          }
          if (ringSet != null) {
            MultiChannelBuffer buffer = manager.packetHandler;
            if (buffer != null) {
              browserModel = new BrowserModel(ringSet, buffer, self);
              browserModel.callback = refreshCallback;
            }
          }
          EcgChannelManager currentManager = this.channelManager;
          ChannelRingSet currentRingSet = null;
          if (currentManager != null) {
            currentRingSet = currentManager.channelData;
          }
          if (currentRingSet != null) {
            if (currentRingSet.isEnabled()) {
              int overflow = browserModel.window.capacity - waveRect.width();
              offsetLeft = -(waveRect.width() - currentRingSet.getHead() + overflow);
              targetOffsetLeft = -(browserModel.window.capacity - waveRect.width());
            } else {
              targetOffsetLeft = 0;
              offsetLeft = -(browserModel.window.capacity - waveRect.width());
            }
            targetOffsetLeft = 0;
          }
          freezeRequested = false;
        }
      }
    }
    if (demo) {
      int height = waveRect.height();
      int top = waveRect.top;
      int baseline = (height - 80) / 2 + top + 80;
      paint.setARGB(128, 255, 0, 0);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setTextSize(80.0F);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawText("DEMO", waveRect.centerX(), baseline, paint);
    }
    FocusBox.getInstance().draw(canvas);
  }
  
  /**
   * Reads a snapshot sample for measurement, returning 5000 when not measuring or when the
   * position is out of range. position = (left - offsetLeft) + index. With offsetLeft -1700, index
   * 0 reads position 1700. The upper limit is the smaller of the visible right edge (2500 here)
   * and the channel length.
   */
  @Override
  public final short getSampleValue(int channel, int index)
  {
    short value = 5000;
    if (measuring && browserModel != null) {
      SampleWindow[] channels = browserModel.window.channels;
      if (channels != null && channels[channel] != null) {
        int length = channels[channel].data.length;
        int start = waveRect.left - offsetLeft;
        int end = waveRect.right - offsetLeft;
        if (start < 0) {
          start = 0;
        }
        int position = start + index;
        if (position >= start && position <= (end <= length ? end : length)) {
          value = channels[channel].get(position);
        }
      }
    }
    return value;
  }
  
  @Override
  public final void onSamples(short[] samples)
  {
    // Samples that arrive while frozen, or before the ChannelRingSet exists, are dropped.
    if (!frozen && samples != null) {
      EcgChannelManager manager = this.channelManager;
      if (manager != null && manager.channelData != null) {
        manager.channelData.push(samples);
      }
    }
  }
  
  @Override
  public final void pause() {}
  
  @Override
  public final void initResources() {}
  
  /**
   * Recycles the grid bitmap under bitmapLock. Until density changes, later frames fall back to
   * drawing grid lines directly.
   */
  @Override
  public final void release()
  {
    synchronized (bitmapLock) {
      if (gridBitmap != null) {
        gridBitmap.recycle();
        gridBitmap = null;
      }
    }
  }
  
  @Override
  public final void updateData() {}
  
  /**
   * Labels are formatted from the current scale, so a speed of 25 gives "25 MM/S". They need
   * calling again after any scale change.
   */
  final void updateLabels()
  {
    speedText = new StringBuilder(String.valueOf(scale.speed)).append(" MM/S").toString();
    gainText = new StringBuilder(String.valueOf(scale.gain)).append(" MM/mV").toString();
  }
  
  final void updateChannelHeight()
  {
    channelHeight = (int) (scale.pixelsPerSecond * 2.0);
    offsetY = 0;
  }
  
  public final Rect getBound()
  {
    return new Rect(getLeft(), getTop(), getRight(), getBottom());
  }
  
  /**
   * Renders one full frame into a new ARGB bitmap that starts transparent. It goes through
   * drawFrame, so it waits on frameLock for any frame in progress.
   */
  public final Bitmap getCache()
  {
    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(-1, PorterDuff.Mode.CLEAR);
    drawFrame(canvas);
    return bitmap;
  }
  
  final int getChannelsHeight()
  {
    // Stacked channel height plus one channel's worth of space. With channelHeight 120, 3 channels
    // and pixelsPerSecond 60 this gives 360 + 120 = 480.
    return (int) (channelHeight * channelCount + scale.pixelsPerSecond * 2.0);
  }
  
  public final String getCurrentFileName()
  {
    return currentFileName;
  }
  
  public final void getDisplayData()
  {
    scale.refresh();
  }
  
  @Override
  public final int getEcgNum()
  {
    return channelCount;
  }
  
  @Override
  public final int getMeasureChannelsNum()
  {
    // The measurement size queries report 0 unless measuring on a snapshot, so the overlay has
    // nothing to measure while live.
    return measuring && browserModel != null ? browserModel.window.channels.length : 0;
  }
  
  @Override
  public final int getMeasureSingleChannelWidth()
  {
    return measuring && browserModel != null ? browserModel.window.capacity : 0;
  }
  
  @Override
  public final float getOnePixelPackageNum()
  {
    return scale.valuePerPixel;
  }
  
  public final Rect getRect()
  {
    return new Rect(0, 0, getWidth(), getHeight());
  }
  
  /**
   * Simple mode keeps its own renderer, created on first use. Otherwise the shared instance is
   * returned.
   */
  public final WaveformRenderer getRender()
  {
    WaveformRenderer render;
    if (simple) {
      if (simpleRender == null) {
        simpleRender = new WaveformRenderer();
      }
      render = simpleRender;
    } else {
      render = WaveformRenderer.getInstance();
    }
    return render;
  }
  
  /**
   * In simple mode a private scale copies the shared position and doubles its density on every
   * call, which halves nothing else. Calls to setSimpleScreenDpi or setSimpleScreenInch are
   * overwritten the next time this runs in simple mode.
   */
  public final ScreenScale getScreen()
  {
    ScreenScale screen;
    if (simple) {
      if (simpleScreen == null) {
        simpleScreen = new ScreenScale();
      }
      ScreenScale base = ScreenScale.getInstance();
      simpleScreen.setAll(base.xPos, base.yPos, base.density * 2.0F);
      screen = simpleScreen;
    } else {
      screen = ScreenScale.getInstance();
    }
    return screen;
  }
  
  @Override
  public final DataCollector getmCollector()
  {
    return collector;
  }
  
  @Override
  public final float getmEcgSamplingFrequency()
  {
    return collector.sampleRate;
  }
  
  @Override
  public final int getmOffsetLeft()
  {
    return offsetLeft;
  }
  
  @Override
  public final int getmOffsetY()
  {
    return offsetY;
  }
  
  public final WaveformScale getmScale()
  {
    return scale;
  }
  
  /**
   * Scrolls to the last page of the snapshot and needs browserModel to be set. With capacity 2000
   * and width 800, offsetLeft becomes -1200.
   */
  final void scrollToEnd()
  {
    offsetLeft = -(browserModel.window.capacity - waveRect.width());
  }
  
  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Order matters: layoutRects sets waveRect, which initChannels reads to size the ChannelRingSet.
    if (changed) {
      // The scale is refreshed before the rects and channels are rebuilt from the new size.
      getDisplayData();
      layoutRects();
      initChannels(channelManager);
      updateOverlay();
    }
  }
  
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    getDisplayData();
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    super.onTouchEvent(event);
    // In simple mode every touch is taken without reaching the chart's gesture handling.
    return simple ? true : touchListener.onTouch(this, event);
  }
  
  public final void setConnectState(String state)
  {
    connectState = state;
  }
  
  public final void setCurrentFileName(String currentFileName)
  {
    this.currentFileName = currentFileName;
  }
  
  public final void setDemo(boolean enabled)
  {
    demo = enabled;
  }
  
  public final void setEcgAnalysis(boolean enabled)
  {
    ecgAnalysis = enabled;
  }
  
  public final void setEcgBrowserInteractive(BrowserCallback browserCallback)
  {
    this.browserCallback = browserCallback;
  }
  
  public final void setFontSizeMm(float size)
  {
    fontSizeMm = size;
  }
  
  /**
   * Turning simple mode on hides the grid and calibration. Turning it off leaves them hidden until
   * a display mode change.
   */
  public final void setSimple(boolean enabled)
  {
    simple = enabled;
    if (enabled) {
      hideGridAndCalibration();
    }
  }
  
  public final void setSimpleScreenDpi(float dpi)
  {
    if (simpleScreen == null) {
      simpleScreen = new ScreenScale();
    }
    ScreenScale base = ScreenScale.getInstance();
    simpleScreen.setScaled(base.xPos, base.yPos, dpi, dpi);
  }
  
  public final void setSimpleScreenInch(float inch)
  {
    if (simpleScreen == null) {
      simpleScreen = new ScreenScale();
    }
    ScreenScale base = ScreenScale.getInstance();
    simpleScreen.setAll(base.xPos, base.yPos, inch);
  }
  
  public final void setmHeartRate(int heartRate)
  {
    this.heartRate = heartRate;
  }
  
  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    super.surfaceChanged(holder, format, width, height);
    getDisplayData();
  }
}

/*
 * Lays seven vertical caliper markers over a waveform region, turns their spacing into P, PR and
 * QRS durations plus per-channel QRS and ST amplitude differences, and draws both. The constructor
 * spaces the markers evenly across the bounds and computes initial values. A touch selects the
 * nearest marker and puts a hit area around it. Moves inside that area then drag the marker
 * between its neighbours, or shift every marker when the focus marker is moved. Each accepted move
 * calls recalculate, so the next draw shows current values. markers, selectedIndex and
 * selectionRect are shared state that every method reads or updates.
 */
package com.dallatec.view.widget;

import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dallatec.realtime.browser.EcgLeads;
import com.dallatec.realtime.browser.WaveformScale;

public final class WaveformView
{
  /**
   * Initial bar width; the constructor overwrites it with five times the device x scale.
   */
  static final int DEFAULT_BAR_WIDTH = 100;
  /**
   * Number of markers; hasSelection's upper bound and the edge indices 0 and 6 match it.
   */
  static final int MARKER_COUNT = 7;
  static final int STATE_IDLE = 0;
  static final int STATE_SELECTED = 1;
  static final int STATE_DRAGGING = 2;
  static final int STATE_OUT_OF_BOUNDS = 3;
  static final int LEVEL_4 = 4;
  static final int LEVEL_5 = 5;
  static final int LEVEL_6 = 6;
  static final String UNIT_MS = "ms";
  static final int COLOR_RED = -65536;
  /**
   * Region the markers span; its width sets the initial spacing, and its edges, inset by half of
   * barWidth, limit how far the end markers can move.
   */
  public Rect bounds;
  /**
   * Markers ordered left to right by x; a drag can make neighbours meet but never pass each other.
   */
  public MarkerPoint[] markers;
  /**
   * -1 for no selection, otherwise 0..6; it decides which marker a drag moves.
   */
  public int selectedIndex;
  /**
   * Marker drawn in blue; dragging it shifts every marker by the same amount.
   */
  public int focusIndex;
  Paint paint;
  WaveformScale analyzer;
  MeasureProvider channelInfo;
  /**
   * Hit area barWidth wide, centred on the selected marker and as tall as bounds; a press inside
   * it keeps the selection so the next moves can drag that marker.
   */
  public Rect selectionRect;
  public int barWidth;
  String intervalLabel;
  int pDuration;
  int prDuration;
  int qrsDuration;
  /**
   * One entry per measured channel, each truncated to three decimals by recalculate.
   */
  float[] qrsValues;
  float[] stValues;

  /**
   * Spaces the markers at eighths of the bounds width; for example, left 0 and width 800 put them
   * at 100 through 700, with marker 3 centred at 400. The value arrays are sized from the
   * provider's channel count, so the provider is assigned before they are created.
   */
  public WaveformView(WaveformScale scale, Rect rect, MeasureProvider provider)
  {
    this.barWidth = DEFAULT_BAR_WIDTH;
    this.selectedIndex = -1;
    this.focusIndex = 3;
    this.paint = new Paint();
    this.intervalLabel = "间期";
    this.pDuration = 0;
    this.prDuration = 0;
    this.qrsDuration = 0;
    this.channelInfo = provider;
    this.bounds = rect;
    this.selectionRect = new Rect();
    this.analyzer = scale;
    this.markers = new MarkerPoint[7];
    this.qrsValues = new float[this.channelInfo.getMeasureChannelsNum()];
    this.stValues = new float[this.channelInfo.getMeasureChannelsNum()];
    // Five device x-scale units, with the fraction truncated; for example, xScale 20 gives 100
    // pixels.
    this.barWidth = ((int)(this.analyzer.device.getXScale() * 5.0F));
    int left = this.bounds.left;
    int step = this.bounds.width() / 8;
    for (int index = 0; index < this.markers.length; index++)
    {
      this.markers[index] = new MarkerPoint();
      this.markers[index].position = (index + 1) * step + left;
    }
    recalculate();
  }

  /**
   * Reads the sample under a marker's x position. A position outside 0..singleChannelWidth-1
   * returns 5000, which recalculate treats as no reading.
   */
  private int getChannelValue(MarkerPoint marker, int channel)
  {
    int position = marker.position;
    if ((position < this.channelInfo.getMeasureSingleChannelWidth()) && (position >= 0))
      return (int)this.channelInfo.getSampleValue(channel, position);
    return 5000;
  }

  /**
   * Picks the marker closest to touchX. Because the test uses <=, a tie goes to the higher index:
   * markers at 100 and 200 with a touch at 150 select the one at 200. A touch farther than the
   * bounds width from every marker selects nothing, but the values are still recalculated.
   */
  private void selectNearestMarker(int touchX)
  {
    int nearestDistance = this.bounds.width();
    int nearest = -1;
    for (int index = 0; index < this.markers.length; index++)
    {
      int distance = Math.abs(touchX - this.markers[index].position);
      if (distance <= nearestDistance)
      {
        nearestDistance = distance;
        nearest = index;
      }
    }
    if (nearest != -1)
    {
      this.selectedIndex = nearest;
      int position = this.markers[this.selectedIndex].position;
      this.selectionRect.set(position - this.barWidth / 2, this.bounds.top, position + this.barWidth / 2, this.bounds.bottom);
    }
    recalculate();
  }

  /**
   * A touch outside bounds resets the selection to marker 3 and returns without recalculating.
   * Inside bounds, a press outside the hit area reselects the nearest marker, and a move inside
   * the hit area with a selection drags that marker.
   */
  private void handleTouch(MotionEvent event)
  {
    int touchX = (int)event.getX();
    int touchY = (int)event.getY();
    if (!this.bounds.contains(touchX, touchY))
    {
      this.selectedIndex = 3;
      int position = this.markers[this.selectedIndex].position;
      this.selectionRect.set(position - this.barWidth / 2, this.bounds.top, position + this.barWidth / 2, this.bounds.bottom);
      return;
    }
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      // A press inside the current hit area keeps the selection, so the moves that follow drag it
      // instead of jumping to another marker.
      if (!containsPoint(touchX, touchY))
      {
        int nearestDistance = this.bounds.width();
        int nearest = -1;
        for (int index = 0; index < this.markers.length; index++)
        {
          int distance = Math.abs(touchX - this.markers[index].position);
          if (distance <= nearestDistance)
          {
            nearestDistance = distance;
            nearest = index;
          }
        }
        if (nearest != -1)
        {
          this.selectedIndex = nearest;
          int position = this.markers[this.selectedIndex].position;
          this.selectionRect.set(position - this.barWidth / 2, this.bounds.top, position + this.barWidth / 2, this.bounds.bottom);
        }
        recalculate();
      }
      break;
    case MotionEvent.ACTION_MOVE:
      if ((containsPoint(touchX, touchY)) && (hasSelection()))
      {
        int lower;
        int upper;
        // The range is inclusive: between neighbours for inner markers, from left + barWidth/2 for
        // marker 0, and up to right - barWidth/2 for marker 6. Markers can meet but never cross.
        if ((this.selectedIndex > 0) && (this.selectedIndex < 6))
        {
          lower = this.markers[(this.selectedIndex - 1)].position;
          upper = this.markers[(this.selectedIndex + 1)].position;
        }
        else if (this.selectedIndex == 0)
        {
          lower = this.barWidth / 2 + this.bounds.left;
          upper = this.markers[(this.selectedIndex + 1)].position;
        }
        else if (this.selectedIndex == 6)
        {
          lower = this.markers[(this.selectedIndex - 1)].position;
          upper = this.bounds.right - this.barWidth / 2;
        }
        else
        {
          upper = 0;
          lower = 0;
        }
        // A touch beyond the allowed range is ignored completely: no move, no rect update and no
        // recalculation.
        if ((touchX >= lower) && (touchX <= upper))
        {
          if (this.selectedIndex == this.focusIndex)
          {
            // moving the focus marker shifts all markers together
            int delta = touchX - this.markers[this.focusIndex].position;
            int minLeft = this.bounds.left + this.barWidth / 2;
            int maxRight = this.bounds.right - this.barWidth / 2;
            // The shift applies only if both end markers stay within half a bar of the edges. With
            // bounds 0..800 and barWidth 100 the allowed span is 50..750, so moving the focus from
            // 400 to 460 with marker 6 at 700 is refused. The rect is still reset and the values
            // recalculated.
            if ((this.markers[0].position + delta >= minLeft) && (this.markers[6].position + delta <= maxRight))
              for (int index = 0; index < this.markers.length; index++)
                this.markers[index].position += delta;
          }
          else
          {
            this.markers[this.selectedIndex].position = touchX;
          }
          int position = this.markers[this.selectedIndex].position;
          this.selectionRect.set(position - this.barWidth / 2, this.bounds.top, position + this.barWidth / 2, this.bounds.bottom);
          recalculate();
        }
      }
      break;
    default:
      break;
    }
  }

  /**
   * Replaces the word placed after P, PR and QRS in the summary line.
   */
  private void setUnitLabel(String label)
  {
    this.intervalLabel = label;
  }

  /**
   * Applies the same range and focus-shift rules as a move in handleTouch, but the point need not
   * lie inside the hit area.
   */
  private void dragMarker(int targetX)
  {
    if (hasSelection())
    {
      int lower;
      int upper;
      if ((this.selectedIndex > 0) && (this.selectedIndex < 6))
      {
        lower = this.markers[(this.selectedIndex - 1)].position;
        upper = this.markers[(this.selectedIndex + 1)].position;
      }
      else if (this.selectedIndex == 0)
      {
        lower = this.barWidth / 2 + this.bounds.left;
        upper = this.markers[(this.selectedIndex + 1)].position;
      }
      else if (this.selectedIndex == 6)
      {
        lower = this.markers[(this.selectedIndex - 1)].position;
        upper = this.bounds.right - this.barWidth / 2;
      }
      else
      {
        upper = 0;
        lower = 0;
      }
      if ((targetX >= lower) && (targetX <= upper))
      {
        if (this.selectedIndex == this.focusIndex)
        {
          // moving the focus marker shifts all markers together
          int delta = targetX - this.markers[this.focusIndex].position;
          int minLeft = this.bounds.left + this.barWidth / 2;
          int maxRight = this.bounds.right - this.barWidth / 2;
          if ((this.markers[0].position + delta >= minLeft) && (this.markers[6].position + delta <= maxRight))
            for (int index = 0; index < this.markers.length; index++)
              this.markers[index].position += delta;
        }
        else
        {
          this.markers[this.selectedIndex].position = targetX;
        }
        int position = this.markers[this.selectedIndex].position;
        this.selectionRect.set(position - this.barWidth / 2, this.bounds.top, position + this.barWidth / 2, this.bounds.bottom);
        recalculate();
      }
    }
  }

  /**
   * Draws every marker in black, then redraws the focus marker in blue over its black line.
   */
  private void drawMarkers(Canvas canvas)
  {
    int bottom = this.bounds.bottom;
    int top = this.bounds.top;
    this.paint.setColor(Color.BLACK);
    this.paint.setStyle(Paint.Style.STROKE);
    for (int index = 0; index < this.markers.length; index++)
    {
      int position = this.markers[index].position;
      canvas.drawLine(position, top, position, bottom, this.paint);
    }
    int focus = this.focusIndex;
    int focusPosition = this.markers[focus].position;
    this.paint.setColor(Color.BLUE);
    this.paint.setStyle(Paint.Style.STROKE);
    canvas.drawLine(focusPosition, top, focusPosition, bottom, this.paint);
  }

  /**
   * Multiplies a raw value by sampleInterval/1000 in double, then narrows the result to float; for
   * example, 200 with sampleInterval 5 gives 1.0.
   */
  private float toMilliseconds(int value)
  {
    return (float)((double)value * (this.analyzer.data.sampleInterval / 1000.0F));
  }

  /**
   * Drops the hit area as well as the index; containsPoint's null check then reports no hit.
   */
  private void clearSelection()
  {
    this.selectionRect = null;
    this.selectedIndex = -1;
  }

  /**
   * The gray rect uses the paint style last set; the cyan set afterwards stays on the paint for
   * later drawing.
   */
  private void drawSelection(Canvas canvas)
  {
    if (hasSelection())
    {
      this.paint.setColor(Color.GRAY);
      canvas.drawRect(this.selectionRect, this.paint);
    }
    this.paint.setColor(Color.CYAN);
  }

  /**
   * Writes one measurement line per channel and a summary of the three durations along the bottom
   * edge. Lines are spaced two seconds' worth of pixels apart and shifted by the provider's
   * vertical offset. Each text is drawn white one pixel down and right, then red on top, which
   * gives it a shadow.
   */
  private void drawLabels(Canvas canvas)
  {
    int rowHeight = (int)(this.analyzer.pixelsPerSecond * 2.0D);
    int firstRow = rowHeight + this.bounds.top;
    this.paint.setTextSize(30.0F);
    this.paint.setTextAlign(Paint.Align.CENTER);
    int offsetY = this.channelInfo.getmOffsetY();
    int topLimit = this.bounds.top + offsetY + 10;
    int bottomLimit = offsetY + this.bounds.height();
    // Lead names are indexed by channel, so the array needs at least as many entries as there are
    // channels.
    String[] leadNames = ((EcgLeads.EcgLeadType)null).getLeadNames(this.analyzer.data.ecgType);
    for (int channel = 0; channel < this.stValues.length; channel++)
    {
      int row = channel * rowHeight + firstRow + offsetY;
      // A row is skipped when it lies more than pixelsPerSecond above 0 or beyond height − top −
      // 10, the gap between bottomLimit and topLimit, so rows scrolled out of view are not drawn.
      if ((!(row + this.analyzer.pixelsPerSecond < 0.0D)) && (!(row - this.analyzer.pixelsPerSecond > bottomLimit - topLimit)))
      {
        String text = String.valueOf(leadNames[channel]) + ": QRS[" + this.qrsValues[channel] + "mV],ST[" + this.stValues[channel] + "mV]";
        this.paint.setColor(Color.WHITE);
        canvas.drawText(text, this.bounds.left + 1 + this.bounds.width() / 2, row + 1, this.paint);
        this.paint.setColor(Color.RED);
        canvas.drawText(text, this.bounds.left + this.bounds.width() / 2, row, this.paint);
      }
    }
    // The summary pairs each duration with the interval word: P uses markers 0–1, PR 0–2 and QRS
    // 2–4.
    String summary = "P" + this.intervalLabel + "：" + this.pDuration + ",PR" + this.intervalLabel + ":" + this.prDuration + ",QRS" + this.intervalLabel + "：" + this.qrsDuration;
    float center = this.bounds.left + this.bounds.width() / 2;
    this.paint.setColor(Color.WHITE);
    this.paint.setStyle(Paint.Style.STROKE);
    canvas.drawText(summary, 1.0F + center, this.bounds.bottom + 1, this.paint);
    this.paint.setColor(Color.RED);
    canvas.drawText(summary, center, this.bounds.bottom, this.paint);
  }

  /**
   * Repeats the steps of drawMarkers, drawSelection and drawLabels inline, in that order. The
   * helpers are not called here, so editing them does not change this output.
   */
  public final void draw(Canvas canvas)
  {
    int bottom = this.bounds.bottom;
    int top = this.bounds.top;
    this.paint.setColor(Color.BLACK);
    this.paint.setStyle(Paint.Style.STROKE);
    for (int index = 0; index < this.markers.length; index++)
    {
      int position = this.markers[index].position;
      canvas.drawLine(position, top, position, bottom, this.paint);
    }
    int focus = this.focusIndex;
    int focusPosition = this.markers[focus].position;
    this.paint.setColor(Color.BLUE);
    this.paint.setStyle(Paint.Style.STROKE);
    canvas.drawLine(focusPosition, top, focusPosition, bottom, this.paint);
    // The selection is drawn after the markers, so the gray rect overlays the selected marker's
    // line.
    if (hasSelection())
    {
      this.paint.setColor(Color.GRAY);
      canvas.drawRect(this.selectionRect, this.paint);
    }
    this.paint.setColor(Color.CYAN);
    int rowHeight = (int)(this.analyzer.pixelsPerSecond * 2.0D);
    int firstRow = this.bounds.top + rowHeight;
    this.paint.setTextSize(30.0F);
    this.paint.setTextAlign(Paint.Align.CENTER);
    int offsetY = this.channelInfo.getmOffsetY();
    int topLimit = this.bounds.top + offsetY + 10;
    int bottomLimit = this.bounds.height() + offsetY;
    String[] leadNames = ((EcgLeads.EcgLeadType)null).getLeadNames(this.analyzer.data.ecgType);
    for (int channel = 0; channel < this.stValues.length; channel++)
    {
      int row = channel * rowHeight + firstRow + offsetY;
      if ((!(row + this.analyzer.pixelsPerSecond < 0.0D)) && (!(row - this.analyzer.pixelsPerSecond > bottomLimit - topLimit)))
      {
        String text = String.valueOf(leadNames[channel]) + ": QRS[" + this.qrsValues[channel] + "mV],ST[" + this.stValues[channel] + "mV]";
        this.paint.setColor(Color.WHITE);
        canvas.drawText(text, this.bounds.left + 1 + this.bounds.width() / 2, row + 1, this.paint);
        this.paint.setColor(Color.RED);
        canvas.drawText(text, this.bounds.left + this.bounds.width() / 2, row, this.paint);
      }
    }
    String summary = "P" + this.intervalLabel + "：" + this.pDuration + ",PR" + this.intervalLabel + ":" + this.prDuration + ",QRS" + this.intervalLabel + "：" + this.qrsDuration;
    float center = this.bounds.left + this.bounds.width() / 2;
    this.paint.setColor(Color.WHITE);
    this.paint.setStyle(Paint.Style.STROKE);
    canvas.drawText(summary, 1.0F + center, this.bounds.bottom + 1, this.paint);
    this.paint.setColor(Color.RED);
    canvas.drawText(summary, center, this.bounds.bottom, this.paint);
  }

  /**
   * True for indices 0..6; false at -1, which is the value before any selection and after
   * clearSelection.
   */
  public final boolean hasSelection()
  {
    return (this.selectedIndex >= 0) && (this.selectedIndex < 7);
  }

  /**
   * Tests the point against the selected marker's hit area; returns false when there is no rect.
   */
  public final boolean containsPoint(int pointX, int pointY)
  {
    if (this.selectionRect == null)
      return false;
    return this.selectionRect.contains(pointX, pointY);
  }

  /**
   * Gets the three durations from marker spacing through MarkerPoint.scaledDistance. For each
   * channel it also takes the sample difference under markers 3 and 2 for QRS and under 5 and 4
   * for ST. A difference is 0 when either marker is out of range.
   */
  public final void recalculate()
  {
    this.pDuration = MarkerPoint.scaledDistance(this.markers[0], this.markers[1], this.analyzer);
    this.prDuration = MarkerPoint.scaledDistance(this.markers[0], this.markers[2], this.analyzer);
    this.qrsDuration = MarkerPoint.scaledDistance(this.markers[2], this.markers[4], this.analyzer);
    for (int channel = 0; channel < this.stValues.length; channel++)
    {
      int qrsEnd = getChannelValue(this.markers[3], channel);
      int qrsStart = getChannelValue(this.markers[2], channel);
      int stEnd = getChannelValue(this.markers[5], channel);
      int stStart = getChannelValue(this.markers[4], channel);
      // 5000 marks a marker outside the sampled range
      int qrsDelta = (qrsEnd != 5000) && (qrsStart != 5000) ? qrsEnd - qrsStart : 0;
      int stDelta = (stEnd != 5000) && (stStart != 5000) ? stEnd - stStart : 0;
      // The scaled value is truncated toward zero at three decimals; for example, 1.23456 gives
      // 1.234 and -1.23456 gives -1.234.
      this.qrsValues[channel] = ((int)(toMilliseconds(qrsDelta) * 1000.0F) / 1000.0F);
      this.stValues[channel] = ((int)(toMilliseconds(stDelta) * 1000.0F) / 1000.0F);
    }
  }
}

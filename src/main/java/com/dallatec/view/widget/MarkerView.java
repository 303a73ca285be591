package com.dallatec.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dallatec.realtime.browser.WaveformScale;

/**
 * Draggable vertical markers that show the time between neighbouring markers.
 */
public final class MarkerView {

    /**
     * Five markers leave four gaps, so durations always holds MARKER_COUNT - 1 entries, and entry
     * i is the gap between markers i and i + 1.
     */
    static final int MARKER_COUNT = 5;
    static final String UNIT_SUFFIX = "ms";
    public static final int DEFAULT_WIDTH = 100;
    static final int BLACK = 0xFF000000;
    static final int DEFAULT_HEIGHT = 380;

    WaveformScale timeScale;
    public MarkerPoint[] markers;
    public int[] durations;
    public Rect selectionRect;
    public Paint paint;
    public Rect bounds;
    public int selectedIndex;

    /**
     * @param timeScale  a description of the time to pixel mapping
     * @param bounds the full width/height of the view
     */
    public MarkerView(WaveformScale timeScale, Rect bounds) {
        this.selectedIndex = -1;
        this.paint = new Paint();
        this.bounds = bounds;
        this.selectionRect = new Rect();
        this.timeScale = timeScale;
        this.markers = new MarkerPoint[MARKER_COUNT];

        // configure the default paint values
        paint.setColor(BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);

        // initialise the marker positions
        int originX = this.bounds.left;
        // With five markers, a sixth of the width leaves one equal gap at each end. For example,
        // with left 0 and width 600 the markers start at 100, 200, 300, 400 and 500. Integer
        // division drops any remainder.
        int spacing = this.bounds.width() / 6;

        // spread the markers evenly, one sixth of the width apart
        for (int i = 0; i < markers.length; i++) {
            markers[i] = new MarkerPoint();
            markers[i].position = originX + spacing * (i + 1);
        }

        // durations between neighbouring markers
        durations = new int[MARKER_COUNT - 1];
        // This has to run after every marker has a position, because each duration reads two
        // neighbouring markers.
        recomputeDurations();
    }

    /**
     * Determines which, if any, of the markers is selected by the touch 
     * operation.  The search range is limited to the width of the bounds.
     * 
     * @param x the coordinate of the touch/mouse
     */
    private void selectNearestMarker(int x) {
        // The first limit is the full bounds width, and each match narrows it to the distance
        // found, so the nearest marker wins. Because the test is "<=", a tie goes to the higher
        // index. If no marker is within the width, the current selection is kept.
        int halfWidth = bounds.width();
        int selectIndex = -1;

        int i = 0;
        for (; i < markers.length; i++) {
            int distance = Math.abs(x - markers[i].position);
            if (distance <= halfWidth) {
                halfWidth = distance;
                selectIndex = i;
            }
        }

        // select a marker and set a rectangle at the marker position
        if (selectIndex != -1) {
            this.selectedIndex = selectIndex;
            int cx = markers[this.selectedIndex].position;
            // The selection is a band 100 pixels wide, centred on the marker and spanning the full
            // height. Later moves drag the marker only while the touch stays inside this band.
            if (this.selectionRect == null) {
                this.selectionRect = new Rect();
            }
            this.selectionRect.set(cx - 50, bounds.top, cx + 50, bounds.bottom);
        }
        recomputeDurations();
    }

    /**
     * Draws the marker lines, the selection rectangle and the duration labels.
     * 
     * @param gc graphics context for drawing to
     */
    private void drawAll(Canvas gc) {

        int height = bounds.bottom;
        int top = bounds.top;
        // draw the vertical lines at each of the positions on the canvas
        for (int i = 0; i < markers.length; i++) {
            // draw the line
            int x = markers[i].position;
            gc.drawLine(x, top, x, height, paint);
        }

        // if a marker is selected then draw the selection rectangle
        if (hasSelection()) {
            // The shared paint is left gray here. The label code below sets it back to black, and
            // that is the colour the lines use on the next pass.
            paint.setColor(Color.GRAY);
            gc.drawRect(selectionRect, paint);
        }

        // label each gap between neighbouring markers with its duration
        int samsX = bounds.height() / 4;
        paint.setTextSize(20.0f);
        paint.setTextAlign(Align.CENTER);
        paint.setColor(BLACK);
        for (int i = 0; i < durations.length; i++) {
            gc.drawText(
                    durations[i] + UNIT_SUFFIX,
                    markers[i].position
                            + (markers[i + 1].position - markers[i].position)
                            / 2, bounds.top + i * samsX + 20 + samsX / 2, paint);
        }
    }

    /**
     * Handle a touch operation on the markers.
     * 
     * @param ev the touch event
     */
    private void onTouch(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // only handle mouse/touches that are in the drawable area
        if (bounds.contains(x, y)) {

            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // if the touch is outside the current selection, then search
                // for the nearest marker
                if (!selectionContains(x, y)) {
                    selectNearestMarker(x);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // if we have selected a marker, then allow the marker to be
                // moved
                if (selectionContains(x, y) && hasSelection()) {

                    // range within which the marker may be moved
                    int lower = 0;
                    int upper = 0;
                    // An inner marker may move only between its neighbours. The limits are
                    // inclusive, so two markers can share a position and their duration becomes 0.
                    // The indexes 0 and 4 are the first and last of the MARKER_COUNT markers.
                    if (this.selectedIndex > 0 && this.selectedIndex < 4) {
                        lower = markers[this.selectedIndex - 1].position;
                        upper = markers[this.selectedIndex + 1].position;
                    } else if (this.selectedIndex == 0) {
                        lower = this.bounds.left + 50;
                        upper = markers[this.selectedIndex + 1].position;
                    } else if (this.selectedIndex == 4) {
                        lower = markers[this.selectedIndex - 1].position;
                        upper = this.bounds.right - 50;
                    }

                    // x is within range
                    if (x >= lower && x <= upper) {
                        // change the position
                        this.markers[this.selectedIndex].position = x;
                        int cx = this.markers[this.selectedIndex].position;
                        // The band is re-centred on the new position so that the next move is
                        // tested against where the marker now is.
                        this.selectionRect.set(cx - 50, this.bounds.top, cx + 50, this.bounds.bottom);
                        recomputeDurations();
                    }
                }
                break;
            }
        }
    }

    /**
     * Moves the selected marker to x if x lies between its neighbours.
     * 
     * @param x the new position of the marker
     */
    private void moveSelectedMarker(int x) {
        // if we have selected a marker, then allow the marker to be
        // moved
        if (hasSelection()) {

            // range within which the marker may be moved
            int lower = 0;
            int upper = 0;
            // These are the same limits as the move handling in onTouch, but there is no check
            // that x lies inside the selection band.
            if (this.selectedIndex > 0 && this.selectedIndex < 4) {
                lower = markers[this.selectedIndex - 1].position;
                upper = markers[this.selectedIndex + 1].position;
            } else if (this.selectedIndex == 0) {
                lower = this.bounds.left + 50;
                upper = markers[this.selectedIndex + 1].position;
            } else if (this.selectedIndex == 4) {
                lower = markers[this.selectedIndex - 1].position;
                upper = this.bounds.right - 50;
            }

            // x is within range
            if (x >= lower && x <= upper) {
                // change the position
                this.markers[this.selectedIndex].position = x;
                int cx = this.markers[this.selectedIndex].position;
                this.selectionRect.set(cx - 50, this.bounds.top, cx + 50, this.bounds.bottom);
                recomputeDurations();
            }
        }
    }

    /**
     * Draws the vertical marker lines.
     * 
     * @param graphics graphics context for drawing
     */
    private void drawLines(Canvas graphics) {
        int height = bounds.bottom;
        int top = bounds.top;
        // draw the vertical lines at each of the positions on the canvas
        for (int i = 0; i < markers.length; i++) {
            int x = markers[i].position;
            graphics.drawLine(x, top, x, height, paint);
        }
    }

    /**
     * Clears the selection.
     */
    private void clearSelection() {
        // After this call selectionContains returns false through its null check, and hasSelection
        // is false, so nothing uses the null rectangle.
        this.selectionRect = null;
        this.selectedIndex = -1;
    }

    /**
     * Draws the selection rectangle if a marker is selected.
     * 
     * @param gc graphics context for drawing
     */
    private void drawSelection(Canvas gc) {
        if (hasSelection()) {
            paint.setColor(Color.GRAY);
            gc.drawRect(selectionRect, paint);
        }
    }

    /**
     * Draws the duration between each pair of neighbouring markers.
     * 
     * @param gc graphics context for drawing
     */
    private void drawLabels(Canvas gc) {
        int samsX = bounds.height() / 4;
        paint.setTextSize(20.0f);
        paint.setTextAlign(Align.CENTER);
        paint.setColor(BLACK);
        for (int i = 0; i < durations.length; i++) {
            gc.drawText(durations[i] + UNIT_SUFFIX, markers[i].position
                    + (markers[i + 1].position - markers[i].position) / 2,
                    bounds.top + i * samsX + 20 + samsX / 2, paint);
        }
    }

    /**
     * @param x
     * @param y
     * @return true if the coords are in the selection rectangle
     */
    public final boolean selectionContains(int x, int y) {
        return selectionRect != null ? selectionRect.contains(x, y) : false;
    }

    /**
     * Recalculates the durations between neighbouring markers.
     */
    public final void recomputeDurations() {
        for (int i = 0; i < durations.length; i++) {
            // scaledDistance uses the absolute pixel gap, so a duration is never negative even if
            // the markers cross.
            durations[i] = MarkerPoint.scaledDistance(markers[i], markers[i + 1], timeScale);
        }
    }

    /**
     * @return true if one of the 5 markers is selected
     */
    public final boolean hasSelection() {
        return selectedIndex >= 0 && selectedIndex < MARKER_COUNT;
    }
}

/*
 * Draws a two-slot panel for mark events. A 20-pixel title strip sits above a content area whose
 * left and right halves each show an arrow and three text lines for one event. setBounds must run
 * before drawing or hit testing, because it creates headerRect and contentRect. setParameters
 * supplies maxCount, which the slot setters use to build an "n/max" counter. hitTest maps a touch
 * to the left or right half, and a half counts only while its slot holds an event.
 */
package com.dallatec.realtime.browser;

import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dallatec.view.TriangleDrawer;

public final class TimelineOverlay {
    /**
     * Returned by hitTest. NO_HIT covers touches outside the content area and touches on a half
     * whose slot is empty.
     */
    public static final int NO_HIT = -1;
    public static final int LEFT_HIT = 1;
    public static final int RIGHT_HIT = 2;

    Rect bounds = null;
    Rect contentRect = null;
    Rect headerRect = null;
    Rect spareRect1 = null;
    Rect spareRect2 = null;
    MarkEvent leftSlot = null;
    MarkEvent rightSlot = null;
    int maxCount = 0;
    /**
     * -1 marks an empty slot. A counter is built only when the index is not -1 and maxCount is
     * nonzero.
     */
    long leftIndex = -1;
    long rightIndex = -1;
    long fileStartTime;
    String leftTimeText = null;
    String rightTimeText = null;
    String leftTopText = null;
    String leftMiddleText = null;
    String rightTopText = null;
    String rightMiddleText = null;
    float scale = 1.0F;
    Paint paint = new Paint();

    private MarkEvent getLeftSlot() {
        return leftSlot;
    }

    private void drawFrame(Canvas canvas) {
        int height;
        if (headerRect != null) {
            headerRect.width();
            height = headerRect.height();
            paint.reset();
            // The text height equals the strip height, and the title starts one height to the
            // right, which leaves a square on the left for the triangle.
            paint.setTextSize((float) headerRect.height());
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.WHITE);
            canvas.drawText("打标事件", headerRect.left + height, headerRect.bottom, paint);
            TriangleDrawer.drawTriangle(canvas, headerRect.left, headerRect.top, headerRect.left + height, headerRect.bottom, paint);
        }

        if (contentRect != null) {
            paint.reset();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(contentRect, paint);
            int width = contentRect.width();
            height = contentRect.height();
            // Example: a 300×90 content area gives arrowWidth 50 and rowHeight 30, with text rows
            // at top+30, top+60 and the bottom. textOffset is 100, so each side's text is centered
            // 50 pixels from the middle.
            int arrowWidth = width / 6;
            int rowHeight = height / 3;
            int topLine = contentRect.top + rowHeight;
            int middleLine = topLine + rowHeight;
            int textOffset = width / 2 - arrowWidth;
            int centerX = contentRect.centerX();
            // With maxCount 0 only the filled background is drawn, even when the slots hold
            // events.
            if (maxCount > 0) {
                int textX;
                if (leftSlot != null) {
                    // The left arrow fills the first sixth of the width, between the first and
                    // second row lines.
                    TriangleDrawer.drawTriangleWithColor(canvas, 0, contentRect.left, topLine, contentRect.left + arrowWidth, middleLine, -1, paint);
                    paint.reset();
                    // The text height is two thirds of a row, computed in integers before the
                    // float cast; rowHeight 30 gives 20.
                    paint.setTextSize((float) (rowHeight * 2 / 3));
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(Color.WHITE);
                    textX = centerX - textOffset / 2;
                    canvas.drawText(leftTopText, (float) textX, (float) topLine, paint);
                    canvas.drawText(leftMiddleText, (float) textX, (float) middleLine, paint);
                    canvas.drawText(leftTimeText, (float) textX, (float) contentRect.bottom, paint);
                }

                if (rightSlot != null) {
                    TriangleDrawer.drawTriangleWithColor(canvas, 2, contentRect.right - arrowWidth, topLine, contentRect.right, middleLine, -1, paint);
                    textX = centerX + textOffset / 2;
                    paint.reset();
                    paint.setTextSize((float) (rowHeight * 2 / 3));
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(Color.WHITE);
                    canvas.drawText(rightTopText, (float) textX, (float) topLine, paint);
                    canvas.drawText(rightMiddleText, (float) textX, (float) middleLine, paint);
                    canvas.drawText(rightTimeText, (float) textX, (float) contentRect.bottom, paint);
                }
            }
        }
    }

    private MarkEvent getRightSlot() {
        return rightSlot;
    }

    /**
     * Draws the same title strip as the first part of drawFrame, without the content area.
     */
    private void drawHeader(Canvas canvas) {
        int height;
        if (headerRect != null) {
            headerRect.width();
            height = headerRect.height();
            paint.reset();
            paint.setTextSize((float) headerRect.height());
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.WHITE);
            canvas.drawText("打标事件", headerRect.left + height, headerRect.bottom, paint);
            TriangleDrawer.drawTriangle(canvas, headerRect.left, headerRect.top, headerRect.left + height, headerRect.bottom, paint);
        }
    }

    private String buildLeftCounter() {
        // The long addition runs before the string join. Example: leftIndex 0 and maxCount 12 give
        // "1/12", and leftIndex -1 or maxCount 0 give null.
        return maxCount != 0 && leftIndex != -1L ? leftIndex + 1L + "/" + maxCount : null;
    }

    private String buildRightCounter() {
        return maxCount != 0 && rightIndex != -1L ? rightIndex + 1L + "/" + (long) maxCount : null;
    }

    public final int hitTest(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (contentRect.contains(x, y)) {
            // A touch exactly on centerX matches neither half and falls through to NO_HIT.
            if (x < contentRect.centerX() && leftSlot != null)
                return LEFT_HIT;

            if (x > contentRect.centerX() && rightSlot != null)
                return RIGHT_HIT;
        }

        return NO_HIT;
    }

    /**
     * Counters are built when a slot is set, so a new maxCount shows only after the slots are set
     * again.
     */
    public final void setParameters(int max, long startTime, float sample) {
        maxCount = max;
        fileStartTime = startTime;
        scale = sample;
        getClass().getSimpleName();
        new StringBuilder("max=").append(max).append(",fileStartTime=").append(startTime).append(",sample=").append(sample);
    }

    public final void setBounds(Rect rect) {
        this.bounds = rect;

        if (bounds == null) {
            contentRect = null;
            headerRect = null;
        } else {
            // Example: bounds with top 100 and bottom 190 give a header from 100 to 120 and
            // content from 120 to 190.
            headerRect = new Rect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.top + 20);
            contentRect = new Rect(this.bounds.left, this.bounds.top + 20, this.bounds.right, this.bounds.bottom);
        }
    }

    public final void setRightSlot(MarkEvent event, int index) {
        // Clearing a slot also clears its top and middle text. Setting a slot leaves those texts
        // as they were.
        if (event == null) {
            rightSlot = null;
            rightIndex = -1L;
            rightTopText = null;
            rightMiddleText = null;
        } else {
            rightSlot = event;
            rightIndex = (long) index;
            getClass().getSimpleName();
        }

        // Recomputed on every call, so the counter follows the new index and becomes null when the
        // slot is cleared.
        rightTimeText = maxCount != 0 && rightIndex != -1L ? rightIndex + 1L + "/" + (long) maxCount : null;
    }

    public final void setLeftSlot(MarkEvent event, long index) {
        if (event == null) {
            leftSlot = null;
            leftIndex = -1L;
            leftTopText = null;
            leftMiddleText = null;
        } else {
            leftSlot = event;
            leftIndex = index;
            getClass().getSimpleName();
        }

        leftTimeText = maxCount != 0 && leftIndex != -1L ? leftIndex + 1L + "/" + (long) maxCount : null;
    }
}

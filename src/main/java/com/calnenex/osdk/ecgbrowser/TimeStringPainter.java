package com.calnenex.osdk.ecgbrowser;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the time axis along the bottom of a browser: a tick and "Ns" label every second,
 * secondWidth pixels apart, shifted by the scroll offset.
 */
public class TimeStringPainter {
    public float textSize;
    public int lineColor;
    public int textColor;
    public float secondWidth;
    public float lineWidth;
    public float tickHeight;
    public float padding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void draw(Canvas canvas, Rect rect, float offset) {
        if (secondWidth <= 0) {
            return;
        }
        paint.setTextSize(textSize);
        paint.setStrokeWidth(lineWidth);
        int first = (int) Math.ceil(-offset / secondWidth);
        for (int s = Math.max(0, first); rect.left + offset + s * secondWidth <= rect.right; s++) {
            float x = rect.left + offset + s * secondWidth;
            paint.setColor(lineColor);
            canvas.drawLine(x, rect.bottom - tickHeight, x, rect.bottom, paint);
            paint.setColor(textColor);
            canvas.drawText(s + "s", x + padding, rect.bottom - tickHeight - padding, paint);
        }
    }
}

/*
 * Draws a black box holding a centered white message, with a row of dots under it that grows on
 * each draw call. show sets the message and marks it visible. draw cycles the dot count and drops
 * the message once it has been shown longer than durationMs while visible is false. isEmpty
 * reports whether any message is set.
 */
package com.dallatec.realtime.browser;

import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class LoadingIndicator {
    Paint paint = new Paint();
    Rect bounds = new Rect();
    boolean visible = false;
    String message;
    long shownAt = 0;
    long durationMs = 1500;
    int dotCount = 1;

    void draw(Canvas canvas) {
        if (message != null) {
            paint.setColor(Color.BLACK);
            canvas.drawRect(bounds, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(30.0F);
            canvas.drawText(message, (float) bounds.centerX(), (float) bounds.centerY(), paint);
            paint.setTextSize(5.0F);
            StringBuffer dots = new StringBuffer();

            for (int i = 0; i < dotCount; i++) {
                dots.append(".");
            }

            canvas.drawText(dots.toString(), (float) bounds.centerX(), (float) (bounds.centerY() + 10), paint);
            // Each draw adds one dot, and after ten the count wraps back to one.
            ++dotCount;
            if (dotCount > 10)
                dotCount = 1;

            // Time alone does not clear the message. It must also no longer be marked visible.
            if (System.currentTimeMillis() - shownAt > durationMs && !visible) {
                clearMessage();
            }
        }
    }

    void setBounds(Rect rect) {
        bounds.set(rect);
    }

    private void hide() {
        visible = false;
    }

    private void clearMessage() {
        message = null;
        dotCount = 1;
    }

    /**
     * Resets the dot count and restarts the display timer for the new text.
     */
    public final void show(String text) {
        if (visible) {
            clearMessage();
        }

        message = text;
        dotCount = 1;
        visible = true;
        shownAt = System.currentTimeMillis();
    }

    public final boolean isEmpty() {
        return message == null;
    }
}

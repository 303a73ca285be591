/*
 * Draws graph-paper grid lines onto a canvas: a light hairline every yf pixels vertically and
 * every xf pixels horizontally, then a thicker, darker line every fifth cell. createGridBitmap
 * renders such a grid onto a white bitmap that can be reused.
 */
package com.dallatec.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class GridRenderer {

    /**
     * Horizontal lines are shifted by startY and kept within startY to maxY; vertical lines always
     * span that range. Counts come from truncated division: height 480 with yf 10 gives 48 thin
     * rows and 9 thick ones. The paint is left in FILL style with hairline width and the last grid
     * color.
     */
    public static void drawGrid(Canvas canvas, int displayWidth, int displayHeight, int startY, int maxY,
            float xf, float yf, Paint paint) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0);

        int height = displayHeight - 0;
        int yLineNums = (int) (height / yf);
        int xLineNums = (int) (displayWidth / xf);
        paint.setColor(Color.parseColor("#FFF9D3CA"));
        paint.setStrokeWidth(0);

        for (int i = 1; i <= yLineNums; ++i) {
            float y = i * yf + startY;

            if (y >= startY && y <= maxY) {
                canvas.drawLine(0, y, displayWidth, y, paint);
            }
        }

        for (int i = 1; i <= xLineNums; ++i) {
            float x = i * xf;
            canvas.drawLine(x, startY, x, maxY, paint);
        }

        paint.setColor(Color.parseColor("#FFF7A8AB"));
        paint.setStrokeWidth(2);

        for (int i = 1; i <= yLineNums / 5; ++i) {

            float y = i * 5 * yf + startY;

            if (y >= startY && y <= maxY) {
                canvas.drawLine(0, y, displayWidth, y, paint);
            }
        }

        for (int i = 1; i <= xLineNums / 5; ++i) {
            float x = i * 5 * xf;
            canvas.drawLine(x, startY, x, maxY, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
    }

    /**
     * Returns null for a non-positive size or when the bitmap cannot be allocated. RGB_565 has no
     * alpha, so the grid is fully opaque.
     */
    public static Bitmap createGridBitmap(int width, int height, float xf, float yf) {

        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }

        Canvas cvs = new Canvas(bitmap);
        cvs.drawColor(Color.WHITE);

        Paint pt = new Paint();
        pt.setColor(Color.parseColor("#FF808080"));

        drawGrid(cvs, width, height, 0, height, xf, yf, pt);

        return bitmap;
    }

}

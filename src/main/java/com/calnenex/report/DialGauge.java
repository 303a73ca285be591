/*
 * Draws a dial face with a needle that turns over a half circle, driven by index values arriving
 * through Listeners.StateListener. onIndex turns each new value into the whole-number percentage
 * change from the previous one. setValue maps that level to an angle, setDegree stores it, and
 * updateMatrix rebuilds the needle transform that onDraw paints. The matrix depends on dialBounds,
 * which onLayout sets from the view size, so the needle is placed relative to the view origin
 * until the first layout.
 */
package com.calnenex.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.c.c.buffer.Listeners;

public final class DialGauge extends View implements Listeners.StateListener {
    private Bitmap dialBitmap;
    private Bitmap needleBitmap;
    private Rect dialBounds = new Rect();
    private Rect needleBounds = new Rect();
    private final float pivotRatioX = 0.5F;
    private final float pivotRatioY = 0.93333334F;
    private Rect viewBounds = new Rect();

    private int currentLevel = 0;
    /**
     * Needle angle in degrees, from -90 to 90, with 0 upright; -90 is the rest position that reset
     * sets.
     */
    private int degree = -90;
    /**
     * Last index value seen, or -1 before any; onIndex only computes a change once this is above
     * zero.
     */
    private float lastValue = -1.0F;
    private Matrix rotationMatrix = new Matrix();
    private Paint paint = new Paint();
    public static final int MIN_LEVEL = 0;
    public static final int MAX_LEVEL = 24;
    private int rawValue = 0;
    private int previousValue = 0;

    public DialGauge(Context context) {
        this(context, null, (byte) 0);
    }

    public DialGauge(Context context, AttributeSet attrs) {
        this(context, attrs, (byte) 0);
    }

    private DialGauge(Context context, AttributeSet attrs, byte unused) {
        super(context, attrs, 0);
        // plain placeholder art: a grey dial face and a red needle
        this.dialBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        this.dialBitmap.eraseColor(Color.LTGRAY);
        this.needleBitmap = Bitmap.createBitmap(6, 90, Bitmap.Config.ARGB_8888);
        this.needleBitmap.eraseColor(Color.RED);

        this.reset();
    }

    private void refresh() {
        this.reset();
    }

    private void updateBounds() {
        this.viewBounds.set(0, 0, this.getWidth(), this.getHeight());
        int left = (this.getWidth() - this.dialBitmap.getWidth()) / 2;
        int top = (this.getHeight() - this.dialBitmap.getHeight()) / 2;
        this.dialBounds.set(left, top, this.dialBitmap.getWidth() + left, this.dialBitmap.getHeight() + top);
        this.needleBounds.set(0, 0, this.needleBitmap.getWidth(), this.needleBitmap.getHeight());
        this.updateMatrix();
    }

    private void reset() {
        this.rawValue = 0;
        this.previousValue = 0;
        this.lastValue = -1.0F;
        this.currentLevel = 0;
        this.setValue(this.currentLevel);
    }

    private void releaseBitmaps() {
        if (this.dialBitmap != null) {
            this.dialBitmap.recycle();
            this.dialBitmap = null;
        }

        if (this.needleBitmap != null) {
            this.needleBitmap.recycle();
            this.needleBitmap = null;
        }

    }

    /**
     * Rotates the needle about a point at its horizontal centre and 93.3% down its height, then
     * moves that point onto the middle of the dial's bottom edge. Example with the 6×90 needle at
     * degree 0: the pivot is about (3, 84), so the needle tip sits 84 pixels above the dial's
     * bottom. Synchronized with the block in onDraw so a half-built matrix is never drawn.
     */
    private synchronized void updateMatrix() {
        float pivotX = (float) this.needleBitmap.getWidth() * 0.5F;
        float pivotY = (float) this.needleBitmap.getHeight() * 0.93333334F;
        this.rotationMatrix.setRotate((float) this.degree, pivotX, pivotY);
        // Shift the needle slightly sideways when it leans far to one side
        if (this.degree > 30) {
            // Past 30 degrees either way the pivot moves 5 pixels toward the other side: left when
            // leaning right, right when leaning left.
            this.rotationMatrix.postTranslate((float) this.dialBounds.centerX() - pivotX - (float) 5, (float) this.dialBounds.bottom - pivotY);
        } else if (this.degree < -30) {
            this.rotationMatrix.postTranslate((float) this.dialBounds.centerX() - pivotX + (float) 5, (float) this.dialBounds.bottom - pivotY);
        } else {
            this.rotationMatrix.postTranslate((float) this.dialBounds.centerX() - pivotX, (float) this.dialBounds.bottom - pivotY);
        }

        // postInvalidate rather than invalidate, which Android allows from any thread.
        this.postInvalidate();
    }

    private void setValue(int value) {
        // Levels above MAX_LEVEL clamp to it, so 24 × 7.5 = 180 degrees is the full sweep. A
        // negative level gives a negative angle, which setDegree ignores.
        this.setDegree((int) ((float) (value > MAX_LEVEL ? MAX_LEVEL : value) * 7.5F));
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onIndex(int value) {
        // A value of 10000 or more resets the gauge instead of being read.
        if (value >= 10000) {
            this.reset();
        } else {
            this.rawValue = value;
            this.previousValue = (int) this.lastValue;
            // Example: lastValue 800 and value 840 give round(40 / 800 × 100) = 5, so level 5
            // becomes 37 degrees after the int cast and a needle angle of -53. The first value
            // after a reset only seeds lastValue, since lastValue is then -1.
            if (this.lastValue > 0.0F) {
                int change = Math.round(Math.abs((float) value - this.lastValue) / this.lastValue * 100.0F);
                // currentLevel keeps the unclamped change, so a repeated change above 24 is not
                // sent again.
                if (change != this.currentLevel) {
                    this.currentLevel = change;
                    this.setValue(this.currentLevel);
                }
            }

            this.lastValue = (float) value;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(Color.BLACK);
        if (this.dialBitmap != null) {
            canvas.drawBitmap(this.dialBitmap, (float) this.dialBounds.left, (float) this.dialBounds.top, null);
        }

        if (this.needleBitmap != null) {
            synchronized (this) {
                canvas.drawBitmap(this.needleBitmap, this.rotationMatrix, null);
            }
        }

    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            this.viewBounds.set(0, 0, this.getWidth(), this.getHeight());
            int dialLeft = (this.getWidth() - this.dialBitmap.getWidth()) / 2;
            int dialTop = (this.getHeight() - this.dialBitmap.getHeight()) / 2;
            this.dialBounds.set(dialLeft, dialTop, this.dialBitmap.getWidth() + dialLeft, this.dialBitmap.getHeight() + dialTop);
            this.needleBounds.set(0, 0, this.needleBitmap.getWidth(), this.needleBitmap.getHeight());
            this.updateMatrix();
        }
    }

    /**
     * Takes 0 to 180 and shifts it to -90 to 90; a value outside that range leaves the needle
     * where it is.
     */
    public final void setDegree(int angle) {
        if (angle >= 0 && angle <= 180) {
            this.degree = angle - 90;
            this.updateMatrix();
        }

    }
}

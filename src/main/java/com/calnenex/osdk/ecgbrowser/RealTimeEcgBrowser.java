/*
 * ecgPackage may be called from any thread. It adds to a bounded list guarded by its own lock, and
 * drawFrame reads that list under the same lock. The list keeps only as many packages as fit the
 * view's width, so the oldest fall off the left as new ones arrive. Scale turns display density
 * and package rate into pixels per package. onScroll, onScrollRelease, resetToOffset and
 * checkOnDrawing are empty hooks for subclasses.
 */
package com.calnenex.osdk.ecgbrowser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Live ECG view: packages (one int per lead at one time point) handed in through ecgPackage are
 * drawn as traces over a millimetre grid at 25 mm/s and 10 mm/mV (values in microvolts), the
 * newest at the right; a horizontal drag reports onScroll and its release onScrollRelease.
 */
public class RealTimeEcgBrowser extends View {

    /** Millimetres to pixels on this display. */
    public static final class UnitConverter {
        /**
         * Set to xdpi / 25.4 in the constructor, so a 254 dpi display gives 10 px per mm.
         */
        float pixelsPerMm;

        public float toPixels(float mm) {
            return mm * pixelsPerMm;
        }
    }

    public final UnitConverter unitConverter = new UnitConverter();
    protected int offsetY;
    private final Scale scale = new Scale();
    private final ArrayList<int[]> packages = new ArrayList<int[]>();
    private final Rect rect = new Rect();
    private final Paint gridPaint = new Paint();
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This must match the real package rate or the 25 mm/s speed is wrong. Change it only through
     * setPackagesPerSecond, which also rescales.
     */
    private int packagesPerSecond = 500;
    private float gainMmPerMv = 10f;
    private float lastX;

    public RealTimeEcgBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        unitConverter.pixelsPerMm = context.getResources().getDisplayMetrics().xdpi / 25.4f;
        scale.update(unitConverter.pixelsPerMm, packagesPerSecond);
        gridPaint.setColor(getStandLineColor());
        wavePaint.setColor(Color.GREEN);
        wavePaint.setStrokeWidth(unitConverter.toPixels(0.2f));
    }

    public void setPackagesPerSecond(int rate) {
        packagesPerSecond = rate;
        scale.update(unitConverter.pixelsPerMm, rate);
    }

    public Scale getScale() {
        return scale;
    }

    /** How many packages fit across the view. */
    public float getNewChannelWidth() {
        // At 10 px/mm and 500 packages/s, pixelsPerPackage is 10 × 25 / 500 = 0.5. A 1080 px wide
        // view then holds 1080 × 2 = 2160 packages.
        return getWidth() * scale.packagesPerPixel;
    }

    public Rect getRect() {
        // The same Rect is reused on every call, so a caller must not keep it across calls.
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        return rect;
    }

    public float getSpeedGainFontSize() {
        return 3f;
    }

    public int getStandLineColor() {
        return 0xffcc4444;
    }

    public int getLeadTagColor() {
        return Color.WHITE;
    }

    public void ecgPackage(int[] values) {
        synchronized (packages) {
            packages.add(values);
            // The limit is recomputed for each package because the width can change. Before layout
            // the width is 0, and max keeps one package.
            int keep = (int) Math.max(1, getNewChannelWidth());
            while (packages.size() > keep) {
                packages.remove(0);
            }
        }
        // postInvalidate rather than invalidate, because ecgPackage may run off the UI thread.
        postInvalidate();
    }

    public boolean canMoveY(float amount) {
        int moved = (int) (offsetY - amount);
        // Allows a vertical offset of up to half the view height in either direction.
        return Math.abs(moved) <= getHeight() / 2;
    }

    protected void onScroll(float dtx) {
    }

    protected void onScrollRelease() {
    }

    protected void resetToOffset() {
    }

    /** Runs before every frame. */
    public void checkOnDrawing() {
    }

    public void drawFrame(Canvas canvas) {
        Rect r = getRect();
        float step = unitConverter.toPixels(5f);
        for (float x = r.left; x <= r.right; x += step) {
            canvas.drawLine(x, r.top, x, r.bottom, gridPaint);
        }
        for (float y = r.top; y <= r.bottom; y += step) {
            canvas.drawLine(r.left, y, r.right, y, gridPaint);
        }
        synchronized (packages) {
            if (packages.isEmpty()) {
                return;
            }
            int leads = packages.get(0).length;
            // Each lead gets an equal band of the height. Its baseline is the band's centre
            // shifted by offsetY.
            float rowHeight = (float) r.height() / Math.max(1, leads);
            // At 10 px/mm, 10 mm/mV is 100 px per mV, or 0.1 px per microvolt. A 1000 µV sample is
            // then drawn 100 px above its baseline.
            float pxPerMicrovolt = unitConverter.toPixels(gainMmPerMv) / 1000f;
            for (int lead = 0; lead < leads; lead++) {
                float base = r.top + offsetY + rowHeight * (lead + 0.5f);
                for (int i = 1; i < packages.size(); i++) {
                    int[] a = packages.get(i - 1), b = packages.get(i);
                    // Packages with fewer values than the lead count skip that segment instead of
                    // indexing past their end.
                    if (a.length <= lead || b.length <= lead) continue;
                    // The oldest package sits at the left edge and x grows by pixelsPerPackage, so
                    // a full list spans the width.
                    float x0 = r.left + (i - 1) * scale.pixelsPerPackage, x1 = r.left + i * scale.pixelsPerPackage;
                    // Values are subtracted because screen y grows downward, so positive voltages
                    // are drawn upward.
                    canvas.drawLine(x0, base - a[lead] * pxPerMicrovolt, x1, base - b[lead] * pxPerMicrovolt, wavePaint);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        checkOnDrawing();
        drawFrame(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // dtx is positive when the finger moves left.
                onScroll(lastX - event.getX());
                lastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onScrollRelease();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}

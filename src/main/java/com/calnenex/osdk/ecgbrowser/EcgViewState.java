package com.calnenex.osdk.ecgbrowser;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The browser's scrollbar: the loaded package range start..end of total, drawn in bounds as a
 * track with a thumb.
 */
public class EcgViewState {
    public int start;
    public int end;
    public int total;
    public int padding;
    public final Rect bounds = new Rect();
    public final Paint trackPaint = new Paint();
    public final Paint thumbPaint = new Paint();

    public void setColors(int trackColor, int thumbColor) {
        trackPaint.setColor(trackColor);
        thumbPaint.setColor(thumbColor);
    }
}

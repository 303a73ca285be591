/*
 * Keeps one shared focus box: a gray outlined rectangle, with an optional icon, centred in a
 * container rectangle. layout() works out the icon position and the box bounds from the container
 * and the icon size. draw() paints them only while showing is true. handleTouch() switches showing
 * on or off using a timer that restarts on touches.
 */
package com.dallatec.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class FocusBox {
    /**
     * Created on first use by getInstance(); every caller shares this one object.
     */
    static FocusBox instance;
    public boolean showing;
    /**
     * Start of the 3 s wait, in epoch milliseconds. At 0, the first touch after creation shows the
     * box at once, because the elapsed time is far above 3000.
     */
    long timestamp;
    Rect bounds;
    Rect container;
    Bitmap icon;
    int iconX;
    int iconY;

    FocusBox() {
        this.showing = false;
        this.timestamp = 0;
        this.bounds = new Rect();
        this.container = new Rect();
        this.iconX = 0;
        this.iconY = 0;
    }

    public static FocusBox getInstance() {
        if (instance == null) {
            instance = new FocusBox();
        }
        return instance;
    }

    private void setShowing(boolean val) {
        showing = val;
    }

    private boolean isShowing() {
        return showing;
    }

    /**
     * 检查超时
     */
    private void checkTimeout() {
        if (!showing) {
            markTimeout();
        }
    }

    /**
     * 超时后显示焦点框，否则重置超时开始时间
     */
    private void markTimeout() {
        long now = System.currentTimeMillis();
        long elapsed = now - timestamp;
        // A touch within 3 s of the last restart pushes the wait back again. The box therefore
        // appears only after a touch that follows a quiet gap of 3 s.
        if (elapsed < 3000) {
            timestamp = System.currentTimeMillis();
        } else {
            showing = true;
        }
    }

    private void resetTimer() {
        timestamp = System.currentTimeMillis();
    }

    private boolean isActive() {
        return showing;
    }

    /**
     * 处理触摸事件
     *
     * @param x 触摸点x坐标
     * @param y 触摸点y坐标
     */
    public final void handleTouch(int x, int y) {
        // While the box is showing, only a touch inside bounds hides it and restarts the timer;
        // other touches are ignored. A touch while it is hidden shows it after 3 s without one.
        if (showing) {
            if (bounds.contains(x, y)) {
                showing = false;
                timestamp = System.currentTimeMillis();
            }
        } else {
            markTimeout();
        }
    }

    /**
     * 绘制焦点框
     *
     * @param canvas 画布
     */
    public final void draw(Canvas canvas) {
        if (showing) {
            if (icon != null) {
                canvas.drawBitmap(icon, iconX, iconY, null);
            }
            // The icon is drawn first, so the gray stroke outline lands on top of it.
            Paint paint = new Paint();
            paint.setColor(0xFF808080);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(bounds, paint);
        }
    }

    /**
     * 布局焦点框
     *
     * @param container 父容器矩形
     */
    public final void layout(Rect container) {
        this.container = container;
        int cw = this.container.width();
        int ch = this.container.height();
        int iw = 80;
        int ih = 80;
        if (icon != null) {
            iw = icon.getWidth();
            ih = icon.getHeight();
        }
        // Example: a 0,0,800,480 container with no icon uses 80x80. That gives boxTop 160, boxLeft
        // 320, the icon at 360,200 and bounds 320,190,480,320.
        int boxTop = (ch - ih * 2) / 2;
        int boxLeft = (cw - iw * 2) / 2;
        int icx = (cw - iw) / 2;
        int icy = (ch - ih) / 2;
        iconX = icx + this.container.left;
        iconY = icy + this.container.top;
        // 焦点框为图标的两倍大小，上边缘下移30像素
        bounds.set(this.container.left + boxLeft, this.container.top + boxTop + 30,
                iw * 2 + (boxLeft + this.container.left), ih * 2 + (boxTop + this.container.top));
    }
}

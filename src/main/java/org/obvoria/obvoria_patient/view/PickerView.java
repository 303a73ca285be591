/*
 * Draws up to seven strings from a list, centered on mCurrentSelected, with text size and opacity
 * falling off with distance from the middle. Vertical drags add to mMoveLen, which shifts the
 * drawing. Each time mMoveLen passes half an item spacing, the selection steps by one and mMoveLen
 * drops by one spacing. On release or cancel the offset snaps to 0 and the listener, if set, gets
 * getString(). setData and setSelected change the selection without calling the listener.
 */
package org.obvoria.obvoria_patient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;

/**
 * 滚动选择器: a vertical list of strings with the selected one in the middle, larger; the
 * others shrink and fade with their distance. Dragging moves the selection; on release the
 * listener gets the selected string.
 */
public class PickerView extends View {
    /** Items drawn on each side of the selected one. */
    private static final int ITEMS_AROUND = 3;

    /**
     * setData keeps the caller's list itself, so later changes to that list show at the next draw.
     */
    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastDownY;
    /** Dragged distance not yet turned into a change of the selection. */
    private float mMoveLen;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public interface onSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Shows the list with its middle entry selected.
     */
    public void setData(List<String> datas) {
        mDataList = datas == null ? new ArrayList<String>() : datas;
        // Five items select index 2, four items index 2, and an empty list index 0, which
        // getString guards.
        mCurrentSelected = mDataList.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            invalidate();
        }
    }

    /**
     * The selected string, or "" when there is no data.
     */
    public String getString() {
        if (mDataList.isEmpty()) {
            return "";
        }
        return mDataList.get(mCurrentSelected);
    }

    private float getItemSpacing() {
        // The height is split into seven equal rows, three on each side of the selected one: a 700
        // px view gives 100 px spacing.
        return getHeight() / (2f * ITEMS_AROUND + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || getHeight() == 0) {
            return;
        }
        float spacing = getItemSpacing();
        float maxTextSize = spacing * 0.8f;
        // mMoveLen shifts every item together; a positive value moves them down.
        float centerY = getHeight() / 2f + mMoveLen;
        for (int i = -ITEMS_AROUND; i <= ITEMS_AROUND; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = centerY + i * spacing;
            // scale is 1 at the vertical center and 0 at half the height away or more. At height
            // 700, an item 175 px off center gets scale 0.5, text at 0.75 of the max size, and
            // alpha 167.
            float scale = 1f - Math.min(1f, Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            mPaint.setTextSize(maxTextSize * (0.5f + 0.5f * scale));
            // setAlpha after setColor replaces the resource color's own alpha with the
            // distance-based one.
            mPaint.setColor(getResources().getColor(i == 0 ? R.color.appbase_picker_selected : R.color.appbase_picker_normal));
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the average of ascent and descent centers the glyphs on y, rather than
            // putting their baseline there.
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, touches are still consumed but change nothing.
        if (mDataList.isEmpty()) {
            return true;
        }
        float spacing = getItemSpacing();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                if (getParent() != null) {
                    // Stops a parent, such as a ScrollView, from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                if (spacing > 0) {
                    // Dragging down moves to earlier items: with spacing 100, a mMoveLen of 130
                    // steps back once and leaves 30. Stepping stops at the first item.
                    while (mMoveLen > spacing / 2 && mCurrentSelected > 0) {
                        mMoveLen -= spacing;
                        mCurrentSelected--;
                    }
                    while (mMoveLen < -spacing / 2 && mCurrentSelected < mDataList.size() - 1) {
                        mMoveLen += spacing;
                        mCurrentSelected++;
                    }
                    // At either end the loops stop, and the clamp holds the offset within half a
                    // spacing: at index 0, a 300 px pull down leaves 50.
                    mMoveLen = Math.max(-spacing / 2, Math.min(spacing / 2, mMoveLen));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snapping to 0 keeps the selection the drag last reached.
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null) {
                    mSelectListener.onSelect(getString());
                }
                break;
            default:
                break;
        }
        return true;
    }
}

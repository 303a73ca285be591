/*
 * AdapterView that lays its items out in a single row and scrolls them sideways. onLayout rebuilds
 * every child from the adapter on each pass, places each after the previous one, shifts all of
 * them by mScrollX, and recomputes mMaxScrollX. Drags reach scrollRowBy through the
 * GestureDetector, which moves the existing children without a new layout. Taps are hit-tested
 * against the children and sent to performItemClick. The DataSetObserver requests a layout when
 * the data change, and also resets the scroll when the data are invalidated.
 */
package org.obvoria.obvoria_patient.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row that scrolls sideways. A tap on an item goes to the
 * OnItemClickListener like in a ListView.
 */
public class MyHorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /** How far the row is scrolled to the left, in pixels. */
    private int mScrollX;
    /**
     * Largest allowed scroll: the row's total width minus the view's width, or 0 when the items
     * fit.
     */
    private int mMaxScrollX;
    private final GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mScrollX = 0;
            requestLayout();
        }
    };

    public MyHorizontalListView(Context context) {
        this(context, null);
    }

    public MyHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onDown returns true so the detector keeps getting the rest of the gesture; otherwise
        // onScroll and onSingleTapUp would never fire.
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which scrolls the row further
                // left.
                scrollRowBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index equals the adapter position, because onLayout adds one
                        // child per position from 0 with none skipped.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScrollX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Lays every item out from left to right, shifted by the current scroll.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout drops all children and asks the adapter for fresh views with no
        // convertView, so the work grows with the item count.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // Each item gets the view's full height and its own preferred width.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x - mScrollX, 0, x - mScrollX + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        // For example, three items 120 px wide in a 300 px view give x = 360, so the row can
        // scroll 60 px.
        mMaxScrollX = Math.max(0, x - (right - left));
    }

    private void scrollRowBy(int dx) {
        // Clamps the scroll to 0..mMaxScrollX: at mScrollX 50 with a max of 60, dx 30 gives target
        // 60 and moved 10.
        int target = Math.max(0, Math.min(mMaxScrollX, mScrollX + dx));
        int moved = target - mScrollX;
        if (moved == 0) {
            return;
        }
        mScrollX = target;
        for (int i = 0; i < getChildCount(); i++) {
            // Offsetting children directly avoids a layout; the next onLayout rebuilds them at the
            // same place from mScrollX.
            getChildAt(i).offsetLeftAndRight(-moved);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event sends whole gestures to the detector, so items never get
        // touches themselves; they are reached only through performItemClick.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }
}

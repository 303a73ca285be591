/*
 * Keeps five child views, the current item and two on each side, and builds them again from the
 * adapter whenever the current item or the adapter's data changes. During a drag, movement builds
 * up in scrollingOffset; each whole item height becomes one call to setCurrentItem, and the rest
 * shifts the content through scrollTo. onLayout works out centerScroll, the scroll that puts the
 * middle child in the middle of the view, and the touch handler scrolls relative to it.
 * dispatchDraw draws the two lines at the fixed middle slot over the moving items.
 */
package org.obvoria.obvoria_patient.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.wheel.adapter.WheelViewAdapter;

/**
 * A vertical wheel: shows the adapter's items around the current one, which sits in the middle
 * between two lines. Dragging by an item's height moves the current item by one; each change is
 * reported to the changing listeners as (old, new).
 */
public class WheelView extends LinearLayout {
    /** Items shown above and below the current one. */
    private static final int ITEMS_AROUND = 2;

    private WheelViewAdapter viewAdapter;
    /**
     * Only setCurrentItem changes this, and it is brought back inside the item range when the data
     * shrinks (see rebuildItems).
     */
    private int currentItem = 0;
    /**
     * A listener added twice is called twice, in the order it was added.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final Paint linePaint = new Paint();
    /**
     * Y of the previous touch event, used to turn each move into a difference.
     */
    private float lastTouchY;
    /** Dragged distance not yet turned into a change of the current item. */
    private float scrollingOffset;
    /** Scroll that puts the current item in the middle of the view. */
    private int centerScroll;

    /**
     * Any change of the data, or invalidation of it, rebuilds the children from scratch.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(getResources().getColor(R.color.appbase_wheel_line));
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this
        // wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index (kept inside the adapter's range) and tells the changing listeners when the
     * current item changed.
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items, the index is ignored and the children are not rebuilt.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps to the range of the items: with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        // Listeners hear only of real changes, but the children are rebuilt even when the index
        // stays the same.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private void rebuildItems() {
        // Old children are always dropped; getItem and getEmptyItem get a null convert view, so no
        // view is reused.
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // When the data shrank below the current item, setCurrentItem clamps it, tells the
        // listeners and rebuilds, so returning here avoids building twice. With 3 items and
        // current 7, the listeners get (7, 2). With 0 items the current index is kept and all five
        // slots are empty items.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
            return;
        }
        // Slots outside the items get the adapter's empty item, so the current item is always
        // child ITEMS_AROUND. With current 0 the slots are -2, -1, 0, 1, 2: two empty items, then
        // items 0 to 2.
        for (int i = currentItem - ITEMS_AROUND; i <= currentItem + ITEMS_AROUND; i++) {
            View item = (i >= 0 && i < count)
                    ? viewAdapter.getItem(i, null, this)
                    : viewAdapter.getEmptyItem(null, this);
            // A blank view fills a slot the adapter left null, so the five children and the middle
            // index stay in place.
            if (item == null) {
                item = new View(getContext());
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The height of the first child already laid out stands for every item; it is 0 before the
     * first layout, and then dragging only scrolls without changing items.
     */
    private int getItemHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getHeight() > 0) {
                return getChildAt(i).getHeight();
            }
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The wheel takes every touch for itself, so its children never get any.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || !isEnabled()) {
            // The gesture is still consumed when the wheel cannot move.
            return true;
        }
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scrollingOffset = 0;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive offset means the finger moved down, toward earlier items.
                scrollingOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                if (itemHeight > 0) {
                    // Each full item height dragged moves one item. With items 40 high, an offset
                    // of 95 and current 5, two steps leave current 3 and an offset of 15.
                    while (scrollingOffset >= itemHeight && currentItem > 0) {
                        scrollingOffset -= itemHeight;
                        setCurrentItem(currentItem - 1);
                    }
                    while (scrollingOffset <= -itemHeight && currentItem < viewAdapter.getItemsCount() - 1) {
                        scrollingOffset += itemHeight;
                        setCurrentItem(currentItem + 1);
                    }
                    // At either end the loops stop early, so the offset is capped at one item
                    // height.
                    scrollingOffset = Math.max(-itemHeight, Math.min(itemHeight, scrollingOffset));
                }
                // Each setCurrentItem has rebuilt the children around the new item, so only the
                // leftover offset is shown as a shift.
                scrollTo(0, centerScroll - (int) scrollingOffset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag past half an item counts as a whole one.
                if (itemHeight > 0 && scrollingOffset > itemHeight / 2f) {
                    setCurrentItem(currentItem - 1);
                } else if (itemHeight > 0 && scrollingOffset < -itemHeight / 2f) {
                    setCurrentItem(currentItem + 1);
                }
                scrollingOffset = 0;
                scrollTo(0, centerScroll);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > ITEMS_AROUND) {
            View center = getChildAt(ITEMS_AROUND);
            // The center of the middle child minus half the view's height. With items 40 high in a
            // view 120 high, the middle child spans 80 to 120, so centerScroll is 100 - 60 = 40.
            centerScroll = (center.getTop() + center.getBottom()) / 2 - (b - t) / 2;
            // Layout runs again after the rebuilds of a drag, so the offset still in progress is
            // applied again here.
            scrollTo(0, centerScroll - (int) scrollingOffset);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > ITEMS_AROUND) {
            View center = getChildAt(ITEMS_AROUND);
            // The canvas is already shifted by the scroll here, so adding getScrollY keeps the
            // lines fixed in the middle of the view while the items move.
            float top = (getHeight() - center.getHeight()) / 2f + getScrollY();
            float bottom = top + center.getHeight();
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }
}

// Stand-in for XXXRecyclerView (com.xxxrecylcerview.XXXRecyclerView), which no registry here
// serves: a RecyclerView that calls its load-more listener once when scrolled to the last row,
// shows the adapter's progress footer meanwhile, and waits for stopLoadMore, or for the adapter's
// notifyDataSetChanged with the new rows, before calling again.
// Pull-to-refresh is the screens' own SwipeRefreshLayout around it.
package com.xxxrecylcerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XXXRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadable = true;
    private boolean loading;

    private final Runnable loadMore = new Runnable() {
        @Override
        public void run() {
            startLoadMore();
        }
    };

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // The whole list is rebound, so the footer goes without a notification of its own.
            loading = false;
            if (getAdapter() instanceof XXXAdapter) {
                ((XXXAdapter<?>) getAdapter()).footerShown = false;
            }
        }
    };

    public XXXRecyclerView(Context context) {
        this(context, null);
    }

    public XXXRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !canScrollVertically(1)) {
                    // The footer row is added after the scroll callback, not inside it.
                    post(loadMore);
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadable(boolean loadable) {
        this.loadable = loadable;
    }

    public void stopLoadMore() {
        loading = false;
        if (getAdapter() instanceof XXXAdapter) {
            ((XXXAdapter<?>) getAdapter()).setFooterShown(false);
        }
    }

    private void startLoadMore() {
        if (!loadable || loading || onLoadMoreListener == null) {
            return;
        }
        loading = true;
        if (getAdapter() instanceof XXXAdapter) {
            ((XXXAdapter<?>) getAdapter()).setFooterShown(true);
        }
        onLoadMoreListener.onLoadMore();
    }
}

// Stand-in for the XXXRecyclerView library's adapter (com.xxxrecylcerview.XXXAdapter), which no
// registry here serves: subclasses give their rows through the onReal*/getReal* methods, and the
// adapter adds one footer row with a progress spinner while XXXRecyclerView loads more.
package com.xxxrecylcerview;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public abstract class XXXAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    boolean footerShown;

    public abstract int getRealItemCount();

    public abstract VH onRealCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onRealBindViewHolder(VH holder, int position);

    void setFooterShown(boolean shown) {
        if (footerShown == shown) {
            return;
        }
        footerShown = shown;
        if (shown) {
            notifyItemInserted(getRealItemCount());
        } else {
            notifyItemRemoved(getRealItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return getRealItemCount() + (footerShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return footerShown && position == getRealItemCount() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onRealCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            onRealBindViewHolder((VH) holder, position);
        }
    }
}

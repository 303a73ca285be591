/*
 * Shows a follow-up's pictures as square, centre-cropped thumbnails loaded from the server, and
 * opens SavePicDialog on a long press. Each path is joined to CommonParameter.PIC_URL_GET at bind
 * time, and the same joined address feeds both the image loader and the dialog.
 */
package org.obvoria.obvoria_patient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.view.dialog.SavePicDialog;

/**
 * Thumbnails of a follow-up's pictures, given by their server paths; a long press offers to save
 * one. mUrls is the adapter's own copy: callers refill it and call notifyDataSetChanged.
 */
public class FollowupDetailPicsAdapter extends RecyclerView.Adapter<FollowupDetailPicsAdapter.PicHolder> {
    private Context mContext;
    public List<String> mUrls;

    public FollowupDetailPicsAdapter(Context context, List<String> urls) {
        mContext = context;
        // Because of the copy, later changes to the caller's list don't show here; callers change
        // mUrls itself.
        mUrls = new ArrayList<>();
        mUrls.addAll(urls);
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        // Width and height both take the grid item dimension, so every cell is the same square.
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.appbase_grid_item);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new PicHolder(imageView);
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        // The stored path is appended as is, so it should not repeat the server prefix; url is
        // final so the listener below can capture it.
        final String url = CommonParameter.PIC_URL_GET + mUrls.get(position);
        ImageLoader.getInstance().displayImage(url, holder.mImageView);
        // The listener is replaced on every bind, so a recycled holder saves the picture now at
        // its position, not the one it first showed.
        holder.mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new SavePicDialog(mContext, url).show();
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUrls.size();
    }

    static class PicHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        PicHolder(ImageView itemView) {
            super(itemView);
            mImageView = itemView;
        }
    }
}

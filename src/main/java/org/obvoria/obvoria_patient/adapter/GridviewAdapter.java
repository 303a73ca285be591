/*
 * Lays out picked local pictures as fixed-size square cells: each getView makes or reuses an
 * ImageView and has Glide decode the file at that position into it, centre-cropped.
 */
package org.obvoria.obvoria_patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import org.obvoria.obvoria_patient.R;

/**
 * Thumbnails of the pictures picked for a phone booking, one cell per local file path. The list
 * is the caller's own, so its changes show after notifyDataSetChanged.
 */
public class GridviewAdapter extends BaseAdapter {
    private ArrayList<String> mPaths;
    private Context mContext;

    public GridviewAdapter(ArrayList<String> paths, Context context) {
        mPaths = paths;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // The cell size is set only on newly made views; reused ones already carry it.
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.appbase_grid_item);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        // Glide ties the request to the view, so a reused cell drops its earlier load and shows
        // only the current path.
        Glide.with(mContext).load(new File(mPaths.get(position))).centerCrop().into(imageView);
        return imageView;
    }
}

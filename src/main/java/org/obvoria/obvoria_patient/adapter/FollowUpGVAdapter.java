/*
 * Fills a grid with a follow-up's photos followed by one add tile. Each photo shows its local file
 * if it has one, else its server address, and the tile hides once the photo count reaches the
 * maximum.
 */
package org.obvoria.obvoria_patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.followup.FollowUpDetailActivity.PhotoData;

/**
 * Picture grid of a follow-up: the pictures, then an add tile while fewer than the maximum.
 */
public class FollowUpGVAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PhotoData> mData;
    private int mMaxCount;

    public FollowUpGVAdapter(Context context, ArrayList<PhotoData> data, int maxCount) {
        mContext = context;
        mData = data;
        mMaxCount = maxCount;
    }

    @Override
    public int getCount() {
        // One extra cell for the add tile, which stays in the count even when hidden, so the grid
        // keeps its slot.
        return mData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView == null
                ? (ImageView) LayoutInflater.from(mContext).inflate(R.layout.image_make, parent, false)
                : (ImageView) convertView;
        if (position == mData.size()) {
            // Hidden rather than removed: with a maximum of 9 and 9 photos the tile sits at
            // position 9 and turns invisible.
            image.setVisibility(position == mMaxCount ? View.INVISIBLE : View.VISIBLE);
            image.setImageResource(R.drawable.patient_add_pic);
        } else {
            // A recycled view may have been the hidden tile, so its visibility is set back here.
            image.setVisibility(View.VISIBLE);
            PhotoData photoData = mData.get(position);
            String uri = photoData.uri.toString();
            ImageLoader.getInstance().displayImage("file:///".equals(uri) ? photoData.serviceUri : uri, image);
        }
        return image;
    }
}

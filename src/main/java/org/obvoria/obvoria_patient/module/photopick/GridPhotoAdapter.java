package org.obvoria.obvoria_patient.module.photopick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.util.DisplayMetricsUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * 图片网格：每行 COLUMNS 张正方形缩略图，已选的带标记
 */
public class GridPhotoAdapter extends BaseAdapter {

    public static final int COLUMNS = 3;

    @Inject
    DisplayMetricsUtils displayMetricsUtils;

    protected final Context mContext;
    protected final List<ImageInfoBean> mPhotos;
    protected final List<ImageInfoBean> mPicked;

    public GridPhotoAdapter(Context context, List<ImageInfoBean> photos, List<ImageInfoBean> picked) {
        mContext = context;
        mPhotos = photos;
        mPicked = picked;
        inject();
    }

    protected void inject() {
        MainApplication.getApplication().getComponent().inject(this);
    }

    protected int itemSize() {
        return displayMetricsUtils.getWidthPixels() / COLUMNS;
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public ImageInfoBean getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.nim_photo_pick_item, parent, false);
        item.setLayoutParams(new AbsListView.LayoutParams(itemSize(), itemSize()));
        ImageInfoBean photo = getItem(position);
        Glide.with(mContext).load(photo.path).into((ImageView) item.findViewById(R.id.nim_photo_pick_image));
        item.findViewById(R.id.nim_photo_pick_mark).setVisibility(mPicked.contains(photo) ? View.VISIBLE : View.GONE);
        return item;
    }
}

package org.obvoria.obvoria_patient.module.photopick;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.util.DisplayMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 全部图片：设备上所有图片，最新的在前
 */
public class AllPhotoAdapter extends GridPhotoAdapter {

    @Inject
    DisplayMetricsUtils displayMetricsUtils;

    public AllPhotoAdapter(Context context, List<ImageInfoBean> picked) {
        super(context, loadPhotos(context), picked);
    }

    @Override
    protected void inject() {
        MainApplication.getApplication().getComponent().inject(this);
    }

    @Override
    protected int itemSize() {
        return displayMetricsUtils.getWidthPixels() / COLUMNS;
    }

    private static List<ImageInfoBean> loadPhotos(Context context) {
        List<ImageInfoBean> photos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return photos;
        }
        try {
            while (cursor.moveToNext()) {
                ImageInfoBean photo = new ImageInfoBean(cursor.getString(1));
                photo.photoId = cursor.getLong(0);
                photos.add(photo);
            }
        } finally {
            cursor.close();
        }
        return photos;
    }
}

package org.obvoria.obvoria_patient.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The Universal Image Loader options for pictures from the server: kept in memory and on disk.
 */
public class ImageDisplayUtil {

    public static DisplayImageOptions getDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}

package org.obvoria.obvoria_patient.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The Universal Image Loader options for the IM's pictures, which are files on the device:
 * kept in memory only.
 */
public class ImageDisplayUtilyunxin {

    public static DisplayImageOptions getDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}

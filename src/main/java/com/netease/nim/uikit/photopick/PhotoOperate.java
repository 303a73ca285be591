/*
 * Scales a photo behind a uri to at most 1280 pixels a side and writes it as a JPEG in the app's
 * cache folder. The stream is opened and decoded twice: first for the size only, then with the
 * power-of-two sample size that size calls for.
 */
package com.netease.nim.uikit.photopick;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scales picked photos down for upload.
 */
public class PhotoOperate {

    /** Longest side of a scaled photo, in pixels. */
    private static final int MAX_SIDE = 1280;

    private final Activity activity;

    public PhotoOperate(Activity activity) {
        this.activity = activity;
    }

    /** The photo at uri, at most MAX_SIDE pixels a side, as a JPEG file in the cache folder. */
    public File scal(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size; no pixels are allocated on this pass.
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. A 4000 × 3000 photo gives 4000,
        // 2000, then 1000 at sample size 4, so it is decoded at about 1000 × 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(uri, options);
        // A stream that is not a decodable picture gives a null bitmap here.
        if (bitmap == null) {
            throw new IOException("not a picture: " + uri);
        }
        // The current time in the name keeps successive scalings from overwriting each other.
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            // Closes the file and frees the bitmap even when compressing throws.
            out.close();
            bitmap.recycle();
        }
        return file;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}

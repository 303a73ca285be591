package org.obvoria.obvoria_patient.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.obvoria.obvoria_patient.constant.CommonParameter;

public class FileUtil {
    /**
     * Longest side, in pixels, of a picture after getCompressFile.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * A file of that name in the app's cache folder on external storage (CommonParameter.
     * CACHE_FOLDER_PATH), the folder made if missing.
     */
    public static File openCacheFile(String name) {
        File folder = new File(Environment.getExternalStorageDirectory() + CommonParameter.CACHE_FOLDER_PATH);
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * The file behind a file: or content: Uri.
     */
    public static File getFileByUri(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return new File(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
            }
            return null;
        }
        return new File(uri.getPath());
    }

    /**
     * The picture scaled down to at most MAX_SIDE pixels a side and saved as a JPEG in the cache
     * folder; the file itself if it can't be read as a picture or the copy can't be written.
     */
    public static File getCompressFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }
        File compressed = openCacheFile("compress_" + file.getName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(compressed);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return compressed;
        } catch (IOException e) {
            return file;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

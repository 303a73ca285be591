/*
 * Turns a picked uri into a File: file uris map straight to their path, content uris are looked up
 * through the MediaStore data column, and anything else, or a row without a path, gives null.
 */
package com.netease.nim.uikit.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /** The file behind a file:// or MediaStore content:// uri; null when there is none. */
    public static File getFileByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri needs no lookup; its path is the file.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Asks only for the data column, so the path is column 0 of the first row.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return new File(cursor.getString(0));
                    }
                } finally {
                    // The cursor is closed whether a path was found or not.
                    cursor.close();
                }
            }
        }
        return null;
    }
}

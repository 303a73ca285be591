/*
 * Holds the external storage path, with a trailing slash, computed once when the class loads.
 */
package com.c.audio;

import android.app.Application;
import android.os.Environment;

public final class StorageApplication extends Application
{
   public static final String STORAGE_DIR=Environment.getExternalStorageDirectory().getPath()+"/";
}

package com.calnenex.data;

import android.content.Context;

/**
 * Recorder data kept on this device, under the application context.
 */
public class LocalDataSource implements DataSource {
    final Context context;

    public LocalDataSource(Context context) {
        this.context = context.getApplicationContext();
    }
}

package com.ralvovia.obvoria_patient.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * The asset of that name opened for reading; null if there is none.
     */
    public static InputStream getInputStrean(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Shows short or long toasts through the application context, so no Activity is needed, though the
 * calling thread still needs a Looper.
 */
package org.obvoria.obvoria_patient.util;

import android.widget.Toast;

import org.obvoria.obvoria_patient.app.MainApplication;

public class ToastUtils {

    public static void showShortToast(String content){
        Toast.makeText(MainApplication.getAppContext(),content,Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String content){
        Toast.makeText(MainApplication.getAppContext(),content,Toast.LENGTH_LONG).show();
    }
}

/*
 * Converts dp to px and back using the display density of the application context.
 */
package org.obvoria.obvoria_patient.util.utils;

import android.content.Context;

import org.obvoria.obvoria_patient.app.MainApplication;

/**
 * Description：dp,px相互转换
 */

public class PxUtil {

  /**
   * dp转成px
   */
  public static float dpToPx(int dp) {
    Context context = MainApplication.getAppContext();
    float density = context.getResources().getDisplayMetrics().density;
    // No rounding: at density 1.5, 3 dp returns 4.5.
    return dp * density;
  }

  /**
   * px转为dp
   */
  public static float pxTodp(int px) {
    Context context = MainApplication.getAppContext();
    float density = context.getResources().getDisplayMetrics().density;
    return (px) / density;

  }
}

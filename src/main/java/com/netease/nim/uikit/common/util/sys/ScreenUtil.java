package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

/**
 * Screen helpers.
 */
public class ScreenUtil {

    /** dp to pixels of this screen, rounded. */
    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

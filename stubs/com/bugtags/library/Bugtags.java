// Stand-in for the Bugtags bug-reporting SDK (com.bugtags.library.Bugtags): a bug-reporting
// service that can't be had here. Start, the lifecycle calls and the touch feed do nothing.
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

public final class Bugtags {

    private Bugtags() {
    }

    public static void start(String appKey, Application application, int invocationEvent) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}

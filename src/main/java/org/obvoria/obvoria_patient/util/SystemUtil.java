package org.obvoria.obvoria_patient.util;

import android.content.Context;

import java.util.List;

/**
 * System queries.
 */
public class SystemUtil {

    /**
     * The name of the process this code runs in, or null if the system does not list it.
     */
    public static String getProcessName(Context context) {
        android.app.ActivityManager am =
                (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}

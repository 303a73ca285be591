/*
 * Static logging helpers that join a tag and varargs into one pipe-separated string, send it to
 * Android's logcat according to the mutable LEVEL threshold, and append warnings and errors to a
 * text file on external storage. The static initializer sets LEVEL to NOTHING, so until a caller
 * lowers it, d prints nothing and w and e reach only the file. Every logcat write goes through
 * println, which raises any priority below DISPLAY_MIN_PRIORITY to that minimum.
 */
package com.netease.nim.uikit.common.util.log;

import android.os.Environment;
import android.util.Log;

import com.netease.nim.uikit.util.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class LogUtils {

    public static final int VERBOSE = 1;

    public static final int DEBUG = 2;

    public static final int INFO = 3;

    public static final int WARN = 4;

    public static final int ERROR = 5;
    public static final int NOTHING = 6;

    private static final String TAG = "UIKitLogUtils";

    /**
     * Floor for priorities sent to logcat: println raises lower values to it, so with the default
     * a priority of 1 goes out as 2.
     */
    public static int DISPLAY_MIN_PRIORITY = DEBUG;

    /**
     * A method prints to logcat only when LEVEL is at or below that method's level constant; the
     * static block overwrites this initial value.
     */
    public static int LEVEL = VERBOSE;

    static {
        LEVEL = NOTHING;
    }

    public static void d(String tag, Object... datas) {
        // Debug output is dropped entirely, with no file write, whenever LEVEL is above DEBUG.
        if (tag == null || datas == null
                || LEVEL > DEBUG) { return; }
        String data = converArrayToString(tag, datas, null);
        println(Log.DEBUG, tag, " " + data);
    }

    /**
     * 输出warn日志
     */
    public static void w(String tag, Object... datas) {
        if (tag == null || datas == null) { return; }

        String data = converArrayToString(tag, datas, null);
        // Warnings reach logcat only at DEBUG or finer, but the file append below runs whatever
        // LEVEL is.
        if (LEVEL <= DEBUG) {
            println(Log.WARN, tag, " " + data);
        }
        printLogTxt(tag + "  " + data);

    }

    /**
     * 输出error日志
     */
    public static void e(String tag, Object... datas) {
        if (tag == null || datas == null) { return; }


        String data = converArrayToString(tag, datas, null);
        if (LEVEL <= ERROR) {
            println(Log.ERROR, tag, " " + data);
        }
        printLogTxt(tag + "  " + data);
    }


    public static void m(String msg) {
        // Index 0 of the trace is m itself, so index 1 is the frame of whoever called m.
        String methodName = new Exception().getStackTrace()[1].getMethodName();
        d(TAG, methodName, msg);
    }

    private static int println(int priority, String tag, String msg) {
        return Log
                .println((priority < DISPLAY_MIN_PRIORITY ? DISPLAY_MIN_PRIORITY : priority), tag, msg);
    }

    /**
     * Puts '|' before each element, then '|' and the tag, so tag "T" with ("a", null) gives
     * "|a|(null)|T". A Throwable contributes its stack trace instead of toString. An empty array
     * yields "" without the tag.
     */
    private static String converArrayToString(String tag, Object[] objs,
                                              StringBuilder sb) {
        if (objs == null || objs.length == 0) {
            return "";
        }
        int length = objs.length;
        if (sb == null) {
            sb = new StringBuilder(250);
        }

        for (Object cs : objs) {
            sb.append("|");
            if (cs != null) {
                if (cs instanceof Throwable) {
                    sb.append(getThrowableInfo((Throwable) cs));
                } else {
                    sb.append(cs.toString());
                }
            } else {
                sb.append("(null)");
            }
        }
        try {
            sb.append('|');
            sb.append(tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    private static String getThrowableInfo(Throwable ex) {
        try {
            return Log.getStackTraceString(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback: write the stack trace and all causes manually
        Writer info = null;
        PrintWriter printWriter = null;
        try {
            info = new StringWriter();
            printWriter = new PrintWriter(info);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
        } catch (Exception e) {
            androidLog("UIKitLogUtils", e);
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
            if (info != null) {
                try {
                    info.close();
                } catch (IOException e) {
                    androidLog(TAG, e);
                }
            }
        }
        return info != null ? info.toString() : "";
    }

    private static void androidLog(String tag, Throwable ex) {
        println(Log.ERROR, tag, "", ex);
    }

    private static void androidLog(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    /**
     * Send a log message with the given priority and log the exception.
     *
     * @param priority The priority of the message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    private static int println(int priority, String tag, String msg, Throwable tr) {
        // The throwable's trace follows the message after a newline, so the empty msg passed by
        // androidLog leaves just the trace.
        return Log.println(
                priority < DISPLAY_MIN_PRIORITY ? DISPLAY_MIN_PRIORITY : priority,
                tag,
                msg + '\n' + Log.getStackTraceString(tr));
    }

    private static void printLogTxt(String exceptionStr) {
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/patient_log.txt");

            // The file is never created here; an entry is written only if the file already exists
            // and is otherwise dropped without notice.
            if (file.exists()) {

                // Opened in append mode and closed in finally so a failed write still releases it;
                // each entry is timestamp, ':', text, newline.
                FileWriter fileWriter = new FileWriter(file, true);
                try {
                    fileWriter.write(DateUtil.timeStampToStr(System.currentTimeMillis()) +
                            ":"
                            + exceptionStr + "\n");
                } finally {
                    fileWriter.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

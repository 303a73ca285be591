/*
 * Logging helper with its own numeric levels. Messages go to the Android log through println,
 * which raises low priorities to DISPLAY_MIN_PRIORITY. w and e also append a timestamped line to
 * patient_log.txt in external storage. Arguments are joined as "|a|b|tag", and throwables are
 * expanded to their stack trace text.
 */
package org.obvoria.obvoria_patient.util;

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
     * println compares this floor directly with the Android Log priority it is given and raises
     * anything lower to it.
     */
    public static int DISPLAY_MIN_PRIORITY = DEBUG;

    public static int LEVEL = 1;

    static {
        // Overrides the initial 1 with NOTHING (6). That fails both the LEVEL <= DEBUG and the
        // LEVEL <= ERROR tests, so d, w and e print nothing to the Android log.
        LEVEL = NOTHING;
    }

    public static void d(String tag,Object... datas)
    {
        if (tag != null && datas != null)
        {
            if (LEVEL <= DEBUG)
            {
                String data = converArrayToString(tag,datas, null);
                println( Log.DEBUG, tag, " "+data);

            }
        }
    }

    public static void w(String tag,Object... datas)
    {
        if (tag != null && datas != null)
        {
            String data = null;
            // w uses the same DEBUG threshold as d, yet writes to the file whatever LEVEL is. When
            // the test fails, data stays null and the file line reads the tag followed by "null".
            if (LEVEL <= DEBUG)
            {
                data = converArrayToString(tag,datas, null);
                println(Log.WARN, tag, " "+data);
            }

            printLogTxt(tag+"  "+data);
        }
    }

    public static void e(String tag, Object... datas)
    {
        if (tag != null && datas != null)
        {
            String data = null;
            if (LEVEL <= ERROR)
            {
                data = converArrayToString(tag,datas, null);
                println (Log.ERROR, tag, " "+data);

            }
            // As in w, the file write happens regardless of LEVEL.
            printLogTxt(tag + "  " + data);
        }
    }

    public static void m(String msg){

        // Element 1 of a fresh exception's stack is the method that called m, and its name becomes
        // the first logged item.
        String methodName = new Exception().getStackTrace()[1].getMethodName();
        LogUtils.d(TAG, methodName, msg);
    }

    /**
     * Convenience method to help get "out" logs with an at-least priority
     */
    private static int println(int priority, String tag, String msg) {
        return Log.println(priority < DISPLAY_MIN_PRIORITY ? DISPLAY_MIN_PRIORITY : priority, tag, msg);
    }

    /**
     * Example: tag "T" with objects ("a", null) yields "|a|(null)|T". Every caller in this class
     * passes a null buffer, so a new 250-character builder is used.
     */
    private static String converArrayToString(String tag, Object[] objects, StringBuilder buffer)
    {
        if (objects == null || objects.length == 0)
        {
            return "";
        }

        String data = "";

        int length = objects.length;

        if (buffer == null)
        {
            buffer = new StringBuilder(250);
        }

        for (Object o : objects)
        {
            buffer.append("|");

            if (o != null)
            {
                // The continue skips nothing further; the throwable's text has already been
                // appended.
                if (o instanceof Throwable)
                {
                    buffer.append(getThrowableInfo((Throwable) o));
                    continue;
                }
                else
                {
                    buffer.append(o.toString());
                }
            }
            else
            {
                buffer.append("(null)");
            }
        }

        try
        {
            buffer.append("|").append(tag);
        }catch(Exception e){
            e.printStackTrace();
        }

        data = buffer.toString();

        return data;
    }

    private static String getThrowableInfo(Throwable throwable)
    {
        String data = "";

        try
        {
            data = Log.getStackTraceString(throwable);
        }
        catch (Exception e)
        {
            e.printStackTrace();

            Writer writer = null;
            PrintWriter printWriter = null;

            try
            {
                writer = new StringWriter();
                printWriter = new PrintWriter(writer);
                throwable.printStackTrace(printWriter);

                Throwable cause = throwable.getCause();

                while(cause != null)
                {
                    cause.printStackTrace(printWriter);

                    cause = cause.getCause();
                }
            }
            catch (Exception e1) {
                androidLog(TAG, e1);
            }
            finally
            {
                if (printWriter != null)
                {
                    printWriter.close();
                }

                if (writer != null)
                {
                    try
                    {
                        writer.close();
                    }
                    catch (IOException e2)
                    {
                        androidLog(TAG, e2);
                    }
                }
            }

            // writer is non-null once created, so whatever was written before any failure is
            // returned.
            if (writer != null)
            {
                data = writer.toString();
            }
        }

        return data;
    }

    private static void androidLog(final String tag, Throwable e)
    {
        println(Log.ERROR, tag, "",e);
    }

    private static void androidLog(final String tag, String text)
    {
        println(Log.WARN, tag, text);
    }

    /**
     * Appends the throwable's stack trace after a newline.
     */
    private static int println(int priority, String tag, String msg, Throwable tr) {
        return Log.println(priority < DISPLAY_MIN_PRIORITY ? DISPLAY_MIN_PRIORITY : priority,
                tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    private static void printLogTxt(String exceptionStr){
        try {
            FileWriter fileWriter;
            // File at the root of external storage; an IOException is printed and not rethrown.
            String tempFlagFile = Environment.getExternalStorageDirectory() + "/patient_log.txt";
            File tempFlag = new File(tempFlagFile);

            // only append when the log file already exists
            if(tempFlag.exists()){
                fileWriter = new FileWriter(tempFlag,true);
                try {
                    // Each line is a DateUtil timestamp, a colon, then the message. finally closes
                    // the writer even if the write fails.
                    fileWriter.write(DateUtil.timeStampToStr(System.currentTimeMillis())+":"+exceptionStr+"\n");
                } finally {
                    fileWriter.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

package com.calnenex.account;

import android.text.TextUtils;

import com.calnenex.db.EcgRecord;
import com.calnenex.db.TextUtils2;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * String-to-value helpers that return 0 or false instead of throwing.
 */
public final class ParseUtils {
    /**
     * 根据创建时间组装保存路径
     *
     * @param record the record
     * @param path   the path
     */
    private static String buildRecordPath(EcgRecord record, String path) {
        // path must already end with a separator, because the formatted creation time is appended
        // directly and a trailing "/" is added.
        return path + TextUtils2.formatDate(record.createRecordTime, 3) + "/";
    }

    /**
     * 字符串转换到short.
     *
     * @param strShort the str short
     * @return the short
     */
    public static short parseShort(String strShort) {
        short nRtn = 0;
        // Only "" skips parsing. Null and out-of-range text such as "40000" both raise
        // NumberFormatException and yield 0.
        if (!"".equals(strShort)) {
            try {
                nRtn = Short.parseShort(strShort);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return nRtn;
    }

    /**
     * 字符串转换到int .
     *
     * @param strInt the str int
     * @return the int
     */
    public static int parseInt(String strInt) {
        int nRtn = 0;
        // Overflow yields 0, for example "2147483648".
        if (!"".equals(strInt)) {
            try {
                nRtn = Integer.parseInt(strInt);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return nRtn;
    }

    /**
     * 字符串转换到long.
     *
     * @param strLong the str long
     * @return the long
     */
    public static long parseLong(String strLong) {
        long lRtn = 0;
        // Null input reaches Long.parseLong, throws NumberFormatException and yields 0.
        if (!"".equals(strLong)) {
            try {
                lRtn = Long.parseLong(strLong);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return lRtn;
    }

    /**
     * yyyyMMddHHmmss 转换成 时间戳 秒
     * @param datetime
     * @return
     */
    public static String toUnixSeconds(String datetime) {
        String timestamp = "";
        try {
            // Null or empty input returns "" without logging anything.
            if (TextUtils.isEmpty(datetime)) {
                return timestamp;
            }
            // Parsed in the device default time zone. The locale has no effect on this all-digit
            // pattern.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            //获取日期
            java.util.Date date = formatter.parse(datetime);
            // Integer division truncates, so 1500 ms becomes "1".
            timestamp = String.valueOf(date.getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 字符串转换到double .
     *
     * @param strDouble the str double
     * @return the double
     */
    private static double parseDouble(String strDouble) {
        double dRtn = 0;
        if (!"".equals(strDouble)) {
            try {
                // Double.parseDouble(null) throws NullPointerException, which the broad catch
                // turns into 0.
                dRtn = Double.parseDouble(strDouble);
            } catch (Exception e) {
            }
        }
        return dRtn;
    }

    /**
     * 字符串转换到float .
     *
     * @param strFloat the str float
     * @return the float
     */
    private static float parseFloat(String strFloat) {
        float fRtn = 0;
        if (!"".equals(strFloat)) {
            try {
                fRtn = Float.parseFloat(strFloat);
            } catch (Exception e) {
            }
        }
        return fRtn;
    }

    /**
     * 字符串转换到boolean .
     *
     * @param strBoolean the str boolean
     * @return the boolean
     */
    private static boolean parseBoolean(String strBoolean) {
        boolean bRtn = false;
        if (!"".equals(strBoolean)) {
            try {
                // parseBoolean never throws. Anything other than a case-insensitive "true", null
                // included, gives false.
                bRtn = Boolean.parseBoolean(strBoolean);
            } catch (Exception e) {
            }
        }
        return bRtn;
    }
}

/*
 * Turns date values between three forms: epoch milliseconds, the compact 14-digit yyyyMMddHHmmss
 * text, and several patterns with separators. Each method picks a SimpleDateFormat pattern from an
 * int code and builds a new formatter on every call. A failure is printed as a stack trace and the
 * method returns the empty string instead of throwing. Parsing and formatting both use the default
 * time zone and locale, so a parsed string keeps its wall-clock fields when it is reformatted.
 */
package com.calnenex.account;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateConverter {

    /**
     * These codes belong to formatMillis; the STYLE_ and MODE_ codes below reuse the numbers 1 to
     * 4 for different patterns, so a code means something only with its own method.
     */
    public static final int FORMAT_TYPE_1 = 1;// yyyyMMddHHmmss
    public static final int FORMAT_TYPE_2 = 2;// HH-mm-ss
    public static final int FORMAT_TYPE_3 = 3;// yyyy-MM-dd
    public static final int FORMAT_TYPE_4 = 4; // yyyy-MM-dd HH:mm:ss 普通日期

    /**
     * 时间戳 毫秒转化为指定格式.
     *
     * @param millis the millis
     * @param type   the type 指定格式
     * @return the string
     */
    public static String formatMillis(String millis, int type){
        String strDate = "";
        try {
            // A non-numeric string such as "abc" throws NumberFormatException here, and the method
            // returns "".
            long lMillis = Long.parseLong(millis);
            Date date = new Date(lMillis);
            SimpleDateFormat sdf = null;
            if (type == FORMAT_TYPE_1) {
                sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            } else if (type == FORMAT_TYPE_2) {
                sdf = new SimpleDateFormat("HH-mm-ss");
            } else if (type == FORMAT_TYPE_3) {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            } else if (type == FORMAT_TYPE_4) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            // A type outside 1 to 4 leaves sdf null, so this call throws and the catch turns it
            // into an empty result.
            strDate = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strDate;
    }

    // 毫秒
    public static final int STYLE_1 = 1;
    // HH-mm-ss
    public static final int STYLE_2 = 2;
    // yyyy-MM-dd
    public static final int STYLE_3 = 3;
    // yyyy-MM-dd HH:mm:ss
    public static final int STYLE_4 = 4;
    // yyyy-MM-dd HH:mm
    public static final int STYLE_5 = 5;

    public static String convertCompactDate(String compactDate, int style) {
        String dateString = "";
        try {
            // The input must match the compact pattern. The formatter is lenient by default, so
            // out-of-range fields roll over instead of failing; for example, hour 25 moves into
            // the next day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = sdf.parse(compactDate);
            long millis = date.getTime();
            date = new Date(millis);
            sdf = null;
            if (style == STYLE_1) {
                // Style 1 skips formatting and returns the parsed instant as decimal epoch
                // milliseconds.
                dateString = String.valueOf(millis);
            } else {
                if (style == STYLE_2) {
                    sdf = new SimpleDateFormat("HH-mm-ss");
                } else if (style == STYLE_3) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                } else if (style == STYLE_4) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                } else if (style == STYLE_5) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                }
                dateString = sdf.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    // 毫秒
    public static final int MODE_1 = 1;
    // HH-mm-ss
    public static final int MODE_2 = 2;
    // yyyy-MM-dd
    public static final int MODE_3 = 3;
    // yyyyMMddHHmmss
    public static final int MODE_4 = 4;
    //yyyy-MM-dd HH:mm
    public static final int MODE_5 = 5;

    /**
     * Mirrors convertCompactDate for input in yyyy-MM-dd HH:mm:ss form. Mode 4 turns it back into
     * the compact form, and mode 1 gives epoch milliseconds as text.
     */
    private static String convertStandardDate(String standardDate, int mode) {
        String dateString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(standardDate);
            long millis = date.getTime();
            date = new Date(millis);
            sdf = null;
            if (mode == MODE_1) {
                dateString = String.valueOf(millis);
            } else {
                if (mode == MODE_2) {
                    sdf = new SimpleDateFormat("HH-mm-ss");
                } else if (mode == MODE_3) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                } else if (mode == MODE_4) {
                    sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                } else if (mode == MODE_5) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                }
                dateString = sdf.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

}

package com.netease.nim.uikit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Times given as long are milliseconds unless the method says seconds.
 */
public class DateUtil {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Now, in seconds since the epoch. */
    public static long getUnixStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** Yesterday as yyyy-MM-dd. */
    public static String getYestoryDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return format("yyyy-MM-dd", calendar.getTime());
    }

    /** Today as yyyy-MM-dd. */
    public static String getTodayDate() {
        return format("yyyy-MM-dd", new Date());
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getTodayDateHHMMSS() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /** Seconds as yyyy-MM-dd. */
    public static String formatDate(long seconds) {
        return format("yyyy-MM-dd", new Date(seconds * 1000));
    }

    /** Seconds as yyyy-MM-dd HH:mm. */
    public static String formateDate2(long seconds) {
        return format("yyyy-MM-dd HH:mm", new Date(seconds * 1000));
    }

    /** Seconds as yyyy年M月d日. */
    public static String formatDate3(long seconds) {
        return format("yyyy年M月d日", new Date(seconds * 1000));
    }

    /** The time of day of a moment, HH:mm. */
    public static String getTime(long time) {
        return format("HH:mm", new Date(time));
    }

    /**
     * How long ago a moment given in seconds was: 刚刚 (under a minute), n分钟前, n小时前, 昨天, else
     * the date (yyyy-MM-dd).
     */
    public static String convertTimeToFormat(long seconds) {
        long time = seconds * 1000;
        long passed = (System.currentTimeMillis() - time) / 1000;
        if (passed < 0) {
            return format("yyyy-MM-dd", new Date(time));
        }
        if (passed < 60) {
            return "刚刚";
        }
        if (passed < 60 * 60) {
            return passed / 60 + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        int days = daysBetween(then, Calendar.getInstance());
        if (days == 0) {
            return passed / 3600 + "小时前";
        }
        if (days == 1) {
            return "昨天";
        }
        return format("yyyy-MM-dd", new Date(time));
    }

    /** Seconds as a length of time, HH:mm:ss. */
    public static String convertTimeToHour(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The weekday of a moment (星期一 ...). */
    public static String convertTimeEEEEEEEEE(long time) {
        return format("EEEE", new Date(time));
    }

    /** A moment as yyyy-MM-dd HH:mm:ss. */
    public static String timeStampToStr(long time) {
        return format("yyyy-MM-dd HH:mm:ss", new Date(time));
    }

    /** yyyy-M-d HH:mm:ss to milliseconds; 0 when it does not parse. */
    public static long formatDateToTime(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Midnight at the start of a day; month 1 to 12. */
    public static Date convertToDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /** The same day a month earlier (the month's last day where it is shorter). */
    public static Date getSameDayOfLastMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }

    /** The day before. */
    public static Date getLastDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    /** M月d日 */
    public static String convertDate1(Date date) {
        return format("M月d日", date);
    }

    /** yyyy年M月d日 */
    public static String convertDate2(Date date) {
        return format("yyyy年M月d日", date);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        return daysBetween(date1, date2) == 0;
    }

    /** Whether later is a month or more after earlier. */
    public static boolean isOneMonthLater(Date earlier, Date later) {
        return !later.before(addMonth(earlier));
    }

    private static Date addMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    /** Calendar days from date1 to date2, negative when date2 is earlier. */
    public static int daysBetween(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return daysBetween(calendar1, calendar2);
    }

    /** Calendar days from day1 to day2, negative when day2 is earlier. */
    public static int daysBetween(Calendar day1, Calendar day2) {
        // rounded: a day with a clock change is not 24 hours long
        return (int) Math.round((startOfDay(day2) - startOfDay(day1)) / (24 * 3600 * 1000.0));
    }

    private static long startOfDay(Calendar day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        return calendar.getTimeInMillis();
    }

    /** Today's midnight in milliseconds. */
    public static long getStartOfToday() {
        return startOfDay(Calendar.getInstance());
    }
}

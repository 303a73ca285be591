/*
 * JUnit 3 test case for DateUtil, with one test method per DateUtil function. testDaysBetween
 * steps back three months from today using getSameDayOfLastMonth. It prints the day count between
 * the second and third dates to standard output rather than asserting a value.
 */
package com.netease.nim.uikit.util;

import java.util.Date;

import junit.framework.TestCase;

public class DateUtilTest extends TestCase {

    public void testGetUnixStamp() throws Exception {

    }

    public void testGetYestoryDate() throws Exception {

    }

    public void testGetTodayDate() throws Exception {

    }

    public void testGetTodayDateHHMMSS() throws Exception {

    }

    public void testFormatDate() throws Exception {

    }

    public void testFormateDate2() throws Exception {

    }

    public void testFormatDate3() throws Exception {

    }

    public void testGetTime() throws Exception {

    }

    public void testConvertTimeToFormat() throws Exception {

    }

    public void testConvertTimeToHour() throws Exception {

    }

    public void testConvertTimeEEEEEEEEE() throws Exception {

    }

    public void testTimeStampToFormat() throws Exception {

    }

    public void testFormatDateToTime() throws Exception {

    }

    public void testConvertToDate() throws Exception {

    }

    public void testGetSameDayOfLastMonth() throws Exception {

    }

    public void testGetLastDay() throws Exception {

    }

    public void testConvertDate1() throws Exception {

    }

    public void testConvertDate2() throws Exception {

    }

    public void testIsSameDay() throws Exception {

    }

    public void testIsOneMonthLater() throws Exception {

    }

    public void testDaysBetween() throws Exception {
        // Each call steps one month back, so date1 is one month, date2 two months and date3 three
        // months before today.
        Date date1 = DateUtil.getSameDayOfLastMonth(new Date());
        Date date2 = DateUtil.getSameDayOfLastMonth(date1);
        Date date3 = DateUtil.getSameDayOfLastMonth(date2);
        // date2 is later than date3, so whether the printed value is positive or negative depends
        // on how daysBetween orders its arguments.
        System.out.println(DateUtil.daysBetween(date2, date3));
    }

    public void testDaysBetween1() throws Exception {

    }

}

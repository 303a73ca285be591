/*
 * Holds one follow-up record with its date split into year, month and day strings, plus a start
 * time, an end time, a record id, content and a status. Every setter returns this, so values can
 * be chained, e.g. new FollowUpInfoBean().setYear(y).setMonth(m).setDay(d). Getters return the
 * stored strings unchanged, or null if never set.
 */
package org.obvoria.obvoria_patient.bean;

public class FollowUpInfoBean {
    private String year;
    private String month;
    private String day;
    private String startTime;
    private String endTime;
    private String recordId;
    private String content;
    private String status;

    public String getYear() {
        return year;
    }

    /**
     * Returning this instead of void departs from the JavaBean setter pattern, so
     * java.beans.Introspector does not report these methods as property setters.
     */
    public FollowUpInfoBean setYear(String year) {
        this.year = year;
        return this;
    }

    public String getContent() {
        return content;
    }

    public FollowUpInfoBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getDay() {
        return day;
    }

    public FollowUpInfoBean setDay(String day) {
        this.day = day;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public FollowUpInfoBean setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }


    public String getMonth() {
        return month;
    }

    public FollowUpInfoBean setMonth(String month) {
        this.month = month;
        return this;
    }

    public String getRecordId() {
        return recordId;
    }

    public FollowUpInfoBean setRecordId(String recordId) {
        this.recordId = recordId;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public FollowUpInfoBean setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public FollowUpInfoBean setStatus(String status) {
        this.status = status;
        return this;
    }
}

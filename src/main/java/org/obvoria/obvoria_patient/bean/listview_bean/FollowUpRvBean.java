/*
 * Holds eight plain String fields for one list row: content, day, endTime, month, recordId,
 * startTime, status and year. It has no persistence annotations. Its field names match those of
 * VisitInfoBean, and every setter returns this, so a row can be filled in one chained expression.
 * The class is Serializable as a whole.
 */
package org.obvoria.obvoria_patient.bean.listview_bean;

import java.io.Serializable;

/**
 * 描    述：随访界面中RecyclerView中的bean对象
 */
public class FollowUpRvBean implements Serializable {
    /**
     * The fields have package access, so classes in listview_bean can read or write them directly
     * and bypass the setters.
     */
    String content; // 随访提示语
    String day;
    String endTime;
    String month;
    String recordId;
    String startTime;
    String status;
    /**
     * year, month and day are separate strings. Any code that sorts or compares rows by date has
     * to combine all three.
     */
    String year;

    public String getContent() {
        return content;
    }

    public FollowUpRvBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getDay() {
        return day;
    }

    public FollowUpRvBean setDay(String day) {
        this.day = day;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public FollowUpRvBean setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getMonth() {
        return month;
    }

    public FollowUpRvBean setMonth(String month) {
        this.month = month;
        return this;
    }

    public String getRecordId() {
        return recordId;
    }

    public FollowUpRvBean setRecordId(String recordId) {
        this.recordId = recordId;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public FollowUpRvBean setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public FollowUpRvBean setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getYear() {
        return year;
    }

    public FollowUpRvBean setYear(String year) {
        this.year = year;
        return this;
    }
}

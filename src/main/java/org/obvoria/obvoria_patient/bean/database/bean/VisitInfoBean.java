/*
 * Maps one visit entry to the xUtils table visitinfo, with each of its eight String fields bound
 * to a column by its @Column annotation. The library reads and writes rows through these fields.
 * Code that builds an entry can chain the setters, because every setter returns this. Being
 * Serializable, a whole instance can go through Java serialization in one piece.
 */
package org.obvoria.obvoria_patient.bean.database.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 *         描    述：随访都表bean类
 */
@Table(name = "visitinfo")
public class VisitInfoBean implements Serializable {
    /**
     * The date is kept as three separate String columns (year, month, day), so any date comparison
     * or ordering has to put the three together itself.
     */
    @Column(name = "year")
    private String year;
    @Column(name = "content")
    private String content;
    @Column(name = "day")
    private String day;
    @Column(name = "endTime")
    private String endTime;
    @Column(name = "month")
    private String month;
    /**
     * recordId is the primary key (isId = true), but its column is named id, so queries against
     * the table must use id rather than recordId.
     */
    @Column(isId = true, name = "id")
    private String recordId;
    @Column(name = "startTime")
    private String startTime;
    @Column(name = "status")
    private String status;

    public String getYear() {
        return year;
    }

    /**
     * Each setter here returns this, so several fields can be set in one chained expression, for
     * example new VisitInfoBean().setYear(y).setMonth(m).setDay(d).
     */
    public VisitInfoBean setYear(String year) {
        this.year = year;
        return this;
    }

    public String getContent() {
        return content;
    }

    public VisitInfoBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getDay() {
        return day;
    }

    public VisitInfoBean setDay(String day) {
        this.day = day;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public VisitInfoBean setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getMonth() {
        return month;
    }

    public VisitInfoBean setMonth(String month) {
        this.month = month;
        return this;
    }

    public String getRecordId() {
        return recordId;
    }

    public VisitInfoBean setRecordId(String recordId) {
        this.recordId = recordId;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public VisitInfoBean setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public VisitInfoBean setStatus(String status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        // The text holds only content, status and startTime. The other five fields do not appear,
        // so check them through their getters when logging.
        return "UpdateVisitInfoBean{" +
                "content='" + content +
                "'status='" + status +
                "'startTime='" + startTime + '\'' +
                '}';
    }
}

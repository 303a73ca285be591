/*
 * Holds follow-up visit data parsed from a response. FollowUpBean carries a list of VisitInfo
 * entries, and each entry is a set of string fields for one visit: date parts, record id, status,
 * doctor replies and upload tips. The date, record id and status setters return the entry itself
 * so they can be chained, while the other setters return nothing.
 */
package org.obvoria.obvoria_patient.response;

import java.util.List;

public class FollowUpBean {
    /**
     * Public and never initialised here, so it stays null until filled; toString then prints the
     * list's own toString inside quotes, or null.
     */
    public List<VisitInfo> visitInfoList;

    @Override
    public String toString() {
        return "Data{" +
                "visitInfoList='" + visitInfoList + '\'' +
                '}';
    }

    /**
     * Every field is a String, including the date parts and the charge flag, so callers compare
     * and parse text rather than numbers.
     */
    public static class VisitInfo {
        private String day;
        private String doctorCustomReply;
        private String doctorQuickReply;

        private String month;
        private String recordId;
        private String status;
        private String title;
        private String uploadTips;
        /**
         * Defaults to "1", so an entry whose data never sets this field still reports "1" from
         * getIsCharge.
         */
        private String isCharge = "1";
        private String visitTime;
        private String year;

        public String getDoctorCustomReply() {
            return doctorCustomReply;
        }

        public void setDoctorCustomReply(String doctorCustomReply) {
            this.doctorCustomReply = doctorCustomReply;
        }

        public String getDoctorQuickReply() {
            return doctorQuickReply;
        }

        public void setDoctorQuickReply(String doctorQuickReply) {
            this.doctorQuickReply = doctorQuickReply;
        }



        public String getIsCharge() {
            return isCharge;
        }

        public void setIsCharge(String isCharge) {
            this.isCharge = isCharge;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUploadTips() {
            return uploadTips;
        }

        public void setUploadTips(String uploadTips) {
            this.uploadTips = uploadTips;
        }

        public String getVisitTime() {
            return visitTime;
        }

        public void setVisitTime(String visitTime) {
            this.visitTime = visitTime;
        }

        public String getYear() {
            return year;
        }

        /**
         * Returns this entry, so calls like setYear(y).setMonth(m).setDay(d) can be chained;
         * setDay, setMonth, setRecordId and setStatus do the same.
         */
        public FollowUpBean.VisitInfo setYear(String year) {
            this.year = year;
            return this;
        }

        public String getDay() {
            return day;
        }

        public FollowUpBean.VisitInfo setDay(String day) {
            this.day = day;
            return this;
        }

        public String getMonth() {
            return month;
        }

        public FollowUpBean.VisitInfo setMonth(String month) {
            this.month = month;
            return this;
        }

        public String getRecordId() {
            return recordId;
        }

        public FollowUpBean.VisitInfo setRecordId(String recordId) {
            this.recordId = recordId;
            return this;
        }

        public String getStatus() {
            return status;
        }

        public FollowUpBean.VisitInfo setStatus(String status) {
            this.status = status;
            return this;
        }

        @Override
        public String toString() {
            // Prints only the status, so a visit with status "2" shows as Data{status='2'} and all
            // other fields are left out.
            return "Data{" +
                    "status='" + status + '\'' +
                    '}';
        }
    }

}

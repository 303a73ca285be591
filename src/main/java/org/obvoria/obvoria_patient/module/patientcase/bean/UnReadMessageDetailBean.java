package org.obvoria.obvoria_patient.module.patientcase.bean;

import java.util.List;

/**
 * Reply of getMessageDetail.
 */
public class UnReadMessageDetailBean {
    private List<Apptexts> apptexts;

    public List<Apptexts> getApptexts() {
        return apptexts;
    }

    /**
     * The message; time in ms, keyword names what it asks the patient to do.
     */
    public static class Apptexts {
        private String applyid;
        private String title;
        private String content;
        private String time;
        private String keyword;
        private String shoushuAppMoney;
        private String shoushuAppOrderNum;

        public String getApplyid() {
            return applyid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getShoushuAppMoney() {
            return shoushuAppMoney;
        }

        public String getShoushuAppOrderNum() {
            return shoushuAppOrderNum;
        }
    }
}

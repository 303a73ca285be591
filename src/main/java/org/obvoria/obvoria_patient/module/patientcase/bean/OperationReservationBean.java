package org.obvoria.obvoria_patient.module.patientcase.bean;

import java.util.List;

/**
 * Reply of getOperationApplyStatus: the steps of the surgery application.
 */
public class OperationReservationBean {
    private List<Apptexts> apptexts;

    public List<Apptexts> getApptexts() {
        return apptexts;
    }

    /**
     * One step; time in ms, keyword names the step, linkSignStatus whether the contract was signed.
     */
    public static class Apptexts {
        private String applyid;
        private String title;
        private String content;
        private String time;
        private String keyword;
        private String shoushuAppMoney;
        private String shoushuAppOrderNum;
        private int linkSignStatus;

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

        public int getLinkSignStatus() {
            return linkSignStatus;
        }
    }
}

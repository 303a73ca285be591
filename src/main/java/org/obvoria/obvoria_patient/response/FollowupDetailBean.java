/*
 * Holds one follow-up visit as visitMessage: the patient's description, the INR value, the
 * doctor's quick and custom replies, the visit's pictures, and the answers to disease questions.
 * Every class here has getters only, and nothing in the shown code writes the fields, so they hold
 * whatever the object was filled with.
 */
package org.obvoria.obvoria_patient.response;

import java.util.List;

/**
 * Reply of getFollowupDetail: one follow-up visit with its answers and pictures.
 */
public class FollowupDetailBean {
    private VisitMessageBean visitMessage;

    public VisitMessageBean getVisitMessage() {
        return visitMessage;
    }

    /**
     * The visit; startTime in seconds.
     */
    public static class VisitMessageBean {
        private long startTime;
        private String patientDescrip;
        private String inrValue;
        private String doctorQuickReply;
        private String doctorCustomReply;
        private List<PicsBean> pics;
        private List<YlTheOtherBean> ylTheOther;

        /**
         * Being in seconds, the value can go straight to DateUtil.formatDate, which multiplies by
         * 1000 itself.
         */
        public long getStartTime() {
            return startTime;
        }

        public String getPatientDescrip() {
            return patientDescrip;
        }

        public String getInrValue() {
            return inrValue;
        }

        public String getDoctorQuickReply() {
            return doctorQuickReply;
        }

        public String getDoctorCustomReply() {
            return doctorCustomReply;
        }

        /**
         * Returns the list itself, not a copy, so changing it changes this object.
         */
        public List<PicsBean> getPics() {
            return pics;
        }

        public List<YlTheOtherBean> getYlTheOther() {
            return ylTheOther;
        }

        /**
         * One picture of the visit.
         */
        public static class PicsBean {
            private String serverPath;

            public String getServerPath() {
                return serverPath;
            }
        }

        /**
         * The answer to one disease question.
         */
        public static class YlTheOtherBean {
            /**
             * diseaseId ties the answer to its question, and value holds the answer as text.
             */
            private int diseaseId;
            private String value;
            private String idylRecord;

            public int getDiseaseId() {
                return diseaseId;
            }

            public String getValue() {
                return value;
            }

            public String getIdylRecord() {
                return idylRecord;
            }
        }
    }
}

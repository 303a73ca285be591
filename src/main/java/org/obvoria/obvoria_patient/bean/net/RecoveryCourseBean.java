package org.obvoria.obvoria_patient.bean.net;

import java.util.List;

/**
 * Reply of recoveryLog: one page of the recovery history.
 */
public class RecoveryCourseBean {
    private List<RecoveryLogs> recoveryLogs;

    public List<RecoveryLogs> getRecoveryLogs() {
        return recoveryLogs;
    }

    /**
     * One entry of the recovery history.
     */
    public static class RecoveryLogs {
        private String time;
        private String content;

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}

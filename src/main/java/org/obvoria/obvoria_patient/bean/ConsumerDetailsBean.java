package org.obvoria.obvoria_patient.bean;

import java.util.List;

/**
 * Request and reply of getHealthPeaLogs: one page of the health-bean log.
 */
public class ConsumerDetailsBean {
    private String token;
    private String page;
    public List<HealthPeaLogs> healthPeaLogs;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<HealthPeaLogs> getHealthPeaLogs() {
        return healthPeaLogs;
    }

    /**
     * One entry: time in seconds, number of beans, whereabouts a number telling where they went.
     */
    public static class HealthPeaLogs {
        private String time;
        private String number;
        private String whereabouts;

        public String getTime() {
            return time;
        }

        public String getNumber() {
            return number;
        }

        public String getWhereabouts() {
            return whereabouts;
        }
    }
}

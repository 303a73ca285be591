package org.obvoria.obvoria_patient.bean.net;

/**
 * Request and reply of isNew: the running picture-and-text consultation with the doctor, if any (status "3" is closed).
 */
public class CheckNewTuWenBean {
    private String token;
    private String docid;
    private String id;
    private String status;
    private String teamid;
    private String remainTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getTeamid() {
        return teamid;
    }

    public String getRemainTime() {
        return remainTime;
    }
}

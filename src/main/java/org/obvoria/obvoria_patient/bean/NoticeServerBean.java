/*
 * Carries a doctor id, a token and a callee phone number as public strings with getters and
 * setters, on a BaseBean subclass that is also serializable.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

public class NoticeServerBean extends BaseBean implements Serializable {
    public String docid;
    public String token;
    public String patientCalleePhoneNum;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPatientCalleePhoneNum() {
        return patientCalleePhoneNum;
    }

    public void setPatientCalleePhoneNum(String patientCalleePhoneNum) {
        this.patientCalleePhoneNum = patientCalleePhoneNum;
    }

    @Override
    public String toString() {
        // Prints all three fields in declaration order, each quoted, with a null field shown as
        // 'null'.
        return "NoticeServerBean{" +
                "docid='" + docid + '\'' +
                ", token='" + token + '\'' +
                ", patientCalleePhoneNum='" + patientCalleePhoneNum + '\'' +
                '}';
    }
}

/*
 * Carries a doctor id, a patient description and a token as public string fields with matching
 * getters and setters, on a BaseBean subclass that is also serializable.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

public class ApplyConnectDocBean extends BaseBean implements Serializable {
    public String docId;
    public String patientDescript;
    public String token;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getPatientDescript() {
        return patientDescript;
    }

    public void setPatientDescript(String patientDescript) {
        this.patientDescript = patientDescript;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example docId='null',
        // because string concatenation turns a null reference into "null".
        return "ApplyConnectDocBean{" +
                "docId='" + docId + '\'' +
                ", patientDescript='" + patientDescript + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}

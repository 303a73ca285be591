/*
 * Holds the same three fields as NoticeServerBean plus a patient description and a picture
 * relation id. It is a separate class rather than a subclass, so neither type can be passed where
 * the other is expected.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

//请求网络的参数封装类
public class NoticeServerBeanNew extends BaseBean implements Serializable {
    public String docid;
    public String token;
    public String patientCalleePhoneNum;
    public String patientDescript;
    /**
     * Spelled picRealationId in both the field and the accessors, so any code that matches this
     * name by reflection or by key must use that exact spelling.
     */
    public String picRealationId;

    public String getPatientDescript() {
        return patientDescript;
    }

    public void setPatientDescript(String patientDescript) {
        this.patientDescript = patientDescript;
    }

    public String getPicRealationId() {
        return picRealationId;
    }

    public void setPicRealationId(String picRealationId) {
        this.picRealationId = picRealationId;
    }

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
        // Prints the fields in declaration order, not in accessor order, each quoted, with null
        // shown as 'null'.
        return "NoticeServerBeanNew{" +
                "docid='" + docid + '\'' +
                ", token='" + token + '\'' +
                ", patientCalleePhoneNum='" + patientCalleePhoneNum + '\'' +
                ", patientDescript='" + patientDescript + '\'' +
                ", picRealationId='" + picRealationId + '\'' +
                '}';
    }
}

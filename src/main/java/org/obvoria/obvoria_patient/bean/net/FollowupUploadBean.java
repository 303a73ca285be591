/*
 * Extends BaseBean with eight String fields that make up one upload: content, doctor id, record
 * id, token, the patient's description, an INR value, an operation date and a visit date. Every
 * setter returns void. Each field starts as an empty string rather than null.
 */
package org.obvoria.obvoria_patient.bean.net;

import java.io.Serializable;

/**
 *         描    述： 点击提交按钮后，上传 随访记录 的对象
 */
public class FollowupUploadBean extends BaseBean implements Serializable {

    /**
     * Because of these initialisers, every getter returns a non-null String until a setter is
     * given null.
     */
    private String content = "";
    private String docId = "";
    private String recordId = "";
    private String token = "";
    private String patientDescrip = "";//随访 病人输入的病症描述
    /**
     * The INR value is kept as text, so it must be parsed before any comparison or calculation.
     */
    private String inrValue = "";  //INR 值
    private String operationTime = "";//手术日期
    private String visitTime = ""; //复诊日期

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getInrValue() {
        return inrValue;
    }

    public void setInrValue(String inrValue) {
        this.inrValue = inrValue;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * The parameter is named idylRecord, but this writes the recordId field.
     */
    public void setRecordId(String idylRecord) {
        this.recordId = idylRecord;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPatientDescrip() {
        return patientDescrip;
    }

    public void setPatientDescrip(String patientDescrip) {
        this.patientDescrip = patientDescrip;
    }
}

/*
 * Extends BaseBean with a record id, a token and a VisitInfoDetailBean reference. setVisitMessage
 * returns this for chaining, while the other two setters return void.
 */
package org.obvoria.obvoria_patient.bean.net;

import java.io.Serializable;

/**
 *         描    述：编辑随访方案 bean类
 */
public class NewUpdateVisitInfoBean extends BaseBean implements Serializable {
    private String recordId;
    private String token;
    /**
     * visitMessage is public and stays null until it is set, either directly or through
     * setVisitMessage.
     */
    public  VisitInfoDetailBean visitMessage;

    public VisitInfoDetailBean getVisitMessage() {
        return visitMessage;
    }

    public NewUpdateVisitInfoBean setVisitMessage(VisitInfoDetailBean visitMessage) {
        this.visitMessage = visitMessage;
        return this;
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
}

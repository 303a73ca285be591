/*
 * Extends BaseBean with nine String fields: an apply code, an apply status, content, a token,
 * three price strings, a record id and a redial deadline. The prices are kept as text, so any
 * arithmetic on them needs parsing first. Every setter returns void except setContent.
 */
package org.obvoria.obvoria_patient.bean.net;

import java.io.Serializable;

/**
 *         描    述：重拨检测返回值bean
 */
public class CheckNewPhoneConsultantBean extends BaseBean implements Serializable {
    private String isApplyCode;
    private String content;
    /**
     * applyStatus and the five fields from countPrice to redialDeadline are public, so they can be
     * read or written directly as well as through their accessors.
     */
    public String applyStatus;
    private String token;
    public String countPrice;
    public String normalPrice;
    public String overflowPrice;
    public String recordId;
    public String redialDeadline;

    public String getCountPrice() {
        return countPrice;
    }

    public void setCountPrice(String countPrice) {
        this.countPrice = countPrice;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(String normalPrice) {
        this.normalPrice = normalPrice;
    }

    public String getOverflowPrice() {
        return overflowPrice;
    }

    public void setOverflowPrice(String overflowPrice) {
        this.overflowPrice = overflowPrice;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRedialDeadline() {
        return redialDeadline;
    }

    public void setRedialDeadline(String redialDeadline) {
        this.redialDeadline = redialDeadline;
    }

    public String getContent() {
        return content;
    }

    /**
     * This is the only setter here that returns this, so it alone can take part in a chain.
     */
    public CheckNewPhoneConsultantBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsApplyCode() {
        return isApplyCode;
    }

    /**
     * The parameter is named status, but this writes isApplyCode, not applyStatus.
     */
    public void setIsApplyCode(String status) {
        this.isApplyCode = status;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    @Override
    public String toString() {
        // The inherited err_msg, ret_code and data are not included in this text.
        return "CheckNewPhoneConsultantBean{" +
                "token='" + token + '\'' +
                ", isApplyCode='" + isApplyCode + '\'' +
                ", applyStatus='" + applyStatus + '\'' +
                ", content='" + content + '\'' +
                ", countPrice='" + countPrice + '\'' +
                ", normalPrice='" + normalPrice + '\'' +
                ", overflowPrice='" + overflowPrice + '\'' +
                ", recordId='" + recordId + '\'' +
                ", redialDeadline='" + redialDeadline + '\'' +
                '}';
    }
}

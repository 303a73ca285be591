/*
 * Carries a contact type, a doctor id, a token and four pricing values, all as public strings with
 * getters and setters, on a BaseBean subclass that is also serializable. Because every field is a
 * String, any arithmetic on discount, gift amount or healthpea needs parsing by the caller. A null
 * or non-numeric value is not caught here.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

public class DocPriceBean extends BaseBean implements Serializable {
    public String contactType;
    public String docId;
    public String token;
    public String discount;
    public String giftAmount;
    public String healthpea;
    /**
     * Flag held as text, so checks must compare strings with equals rather than test a boolean.
     */
    public String isPromotion;

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getHealthpea() {
        return healthpea;
    }

    public void setHealthpea(String healthpea) {
        this.healthpea = healthpea;
    }

    public String getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order, each quoted, with a null field shown as
        // 'null'.
        return "DocPriceBean{" +
                "contactType='" + contactType + '\'' +
                ", docId='" + docId + '\'' +
                ", token='" + token + '\'' +
                ", discount='" + discount + '\'' +
                ", giftAmount='" + giftAmount + '\'' +
                ", healthpea='" + healthpea + '\'' +
                ", isPromotion='" + isPromotion + '\'' +
                '}';
    }
}

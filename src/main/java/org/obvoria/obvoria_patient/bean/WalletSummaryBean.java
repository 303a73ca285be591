/*
 * Summarises a patient's wallet on top of BaseBean: a token, the getHealthPeaNumber value kept as
 * a String, and a list of CustomTicketHoldByPatient entries. Each field has a public getter and
 * setter. toString prints all fields, including the TAG.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;
import java.util.List;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

public class WalletSummaryBean extends BaseBean implements Serializable {
    /**
     * An instance field rather than static, so every bean carries it. It is written out during
     * Java serialization and printed by toString.
     */
    public String TAG = WalletSummaryBean.class.getSimpleName() ;

    public String token;
    /**
     * Because the field name starts with "get", its accessors become getGetHealthPeaNumber and
     * setGetHealthPeaNumber.
     */
    public String getHealthPeaNumber;
    /**
     * Java serialization of this bean succeeds only if the list implementation and each
     * CustomTicketHoldByPatient in it are serializable; null is allowed and printed as null.
     */
    public List<CustomTicketHoldByPatient> ticketList;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGetHealthPeaNumber() {
        return getHealthPeaNumber;
    }

    public void setGetHealthPeaNumber(String getHealthPeaNumber) {
        this.getHealthPeaNumber = getHealthPeaNumber;
    }

    public List<CustomTicketHoldByPatient> getTicketList() {
        return ticketList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in this bean.
     */
    public void setTicketList(List<CustomTicketHoldByPatient> ticketList) {
        this.ticketList = ticketList;
    }

    @Override
    public String toString() {
        return "WalletSummaryBean{" +
                "TAG='" + TAG + '\'' +
                ", token='" + token + '\'' +
                ", getHealthPeaNumber='" + getHealthPeaNumber + '\'' +
                ", ticketList=" + ticketList +
                '}';
    }
}

/*
 * Extends the BaseBean envelope with a token, a healthpea balance kept as a string and a list of
 * CustomTicketHoldByPatient tickets, each with a getter and setter.
 */
package com.netease.nim.uikit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 钱包摘要信息
 *
 */
public class WalletSummaryBean extends BaseBean implements Serializable {
    /**
     * TAG is an ordinary instance field, so it is serialized with each object and also printed by
     * toString.
     */
    public String TAG = "WalletSummaryBean";
    public String token;
    public String getHealthPeaNumber; //Healthpea 余额

    public List<CustomTicketHoldByPatient> ticketList;   //可使用的券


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

    public void setTicketList(List<CustomTicketHoldByPatient> ticketList) {
        this.ticketList = ticketList;
    }

    /**
     * Ticket entries print through CustomTicketHoldByPatient's toString, which that class does not
     * override, so each entry shows as a class name and hash.
     */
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

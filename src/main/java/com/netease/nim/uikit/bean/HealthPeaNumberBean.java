/*
 * Serializable pair of string fields, a token and getHealthPeaNumber, with accessors. Its toString
 * reads them through the getters and leaves out TAG.
 */
package com.netease.nim.uikit.bean;

import java.io.Serializable;

public class HealthPeaNumberBean implements Serializable {
    public String token;
    public String getHealthPeaNumber;
    /**
     * TAG is a non-static, non-transient field, so it is part of each object's serialized state.
     */
    public String TAG = "HealthPeaNumberBean";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The getter name doubles the get prefix because the field itself is named getHealthPeaNumber.
     */
    public String getGetHealthPeaNumber() {
        return getHealthPeaNumber;
    }

    public void setGetHealthPeaNumber(String getHealthPeaNumber) {
        this.getHealthPeaNumber = getHealthPeaNumber;
    }

    @Override
    public String toString() {
        return "HealthPeaNumberBean{" +
                "token='" + getToken() + '\'' +
                ", getHealthPeaNumber='" + getGetHealthPeaNumber() + '\'' +
                '}';
    }
}

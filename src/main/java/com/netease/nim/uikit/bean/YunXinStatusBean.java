/*
 * Holds two long values, expireTime and currentServerTime, and an int status, with a toString that
 * prints all three.
 */
package com.netease.nim.uikit.bean;

/**
 * 判断云信 状态bean
 *
 */
public class YunXinStatusBean {
    public long expireTime;
    public long currentServerTime;
    public int  status;

    @Override
    public String toString() {
        return "YunXinStatusBean{" +
                "expireTime=" + expireTime +
                ", currentServerTime=" + currentServerTime +
                ", status=" + status +
                '}';
    }
}

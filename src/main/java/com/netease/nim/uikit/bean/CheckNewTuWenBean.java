/*
 * Serializable holder of seven private string fields: ids, status, token, time and remainTime, all
 * kept as text.
 */
package com.netease.nim.uikit.bean;

import java.io.Serializable;

/**
 * 判断需要图文咨询的token  返回类
 *
 */
public class CheckNewTuWenBean implements Serializable {

    private String id;
    private String teamid;
    private String docid;
    private String status;
    private String token;
    private String time;
    private String remainTime;

}

/*
 * Serializable holder of three strings: teamid, patientId and status.
 */
package com.netease.nim.uikit.bean;

import java.io.Serializable;

/**
 * 云信team info
 *
 */
public class YunXinTeamInfoBean implements Serializable {

    public String teamid;
    public String patientId;
    public String status;
}

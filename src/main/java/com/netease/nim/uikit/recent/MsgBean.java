package com.netease.nim.uikit.recent;

/**
 * One row of patient/getYunxinTeamStatusList.do: a consultation team and its state.
 */
public class MsgBean {
    public String messageType;
    public String recordId;
    public String currentStatus;
    public String lastTime;
    public String groupName;
    public String doctorName;
    public String headpic;
    public String teamId;
}

/*
 * Carries a control message as a custom attachment tagged with the Control type. The public
 * constructor sets four values, packData writes them to a JSON object, and parseData reads them
 * back from the same keys, so packing and then parsing restores every field.
 */
package com.netease.nim.uikit.session.custommessage;

import com.alibaba.fastjson.JSONObject;

public class ControlMessage extends CustomAttachment {

    private String msgContent;
    private String msgTeamType;
    private String msgCurrentTeamStatus;
    private int msgType = 0;


    /**
     * Package-private; sets only the Control type tag, leaving the string fields null and msgType
     * 0 until the other constructor or parseData fills them.
     */
    ControlMessage() {
        super(CustomAttachmentType.Control);
    }

    public ControlMessage(String msgContent, String msgTeamType, String msgCurrentTeamStatus,int type) {
        this();
        this.msgContent = msgContent;
        this.msgTeamType = msgTeamType;
        this.msgCurrentTeamStatus = msgCurrentTeamStatus;
        this.msgType = type;
    }

    @Override
    protected void parseData(JSONObject data) {
        msgContent = data.getString("msgContent");
        msgTeamType = data.getString("msgTeamType");
        msgCurrentTeamStatus = data.getString("msgCurrentTeamStatus");
        msgType = data.getInteger("msgType");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msgContent", msgContent);
        data.put("msgTeamType", msgTeamType);
        data.put("msgCurrentTeamStatus", msgCurrentTeamStatus);
        data.put("msgType", msgType);
        return data;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgTeamType() {
        return msgTeamType;
    }

    public String getMsgCurrentTeamStatus() {
        return msgCurrentTeamStatus;
    }

    public int getMsgType() {
        return msgType;
    }
}

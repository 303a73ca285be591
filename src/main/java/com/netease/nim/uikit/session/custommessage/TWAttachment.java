/*
 * Holds an image-text consultation message tagged TWImageText. packData writes four strings and a
 * record id into JSON under their field names, and parseData reads each back from the same key, so
 * a round trip restores them all.
 */
package com.netease.nim.uikit.session.custommessage;

import com.alibaba.fastjson.JSONObject;

/**
 * 自定义消息：图文
 */
public class TWAttachment extends CustomAttachment {

    private String MsgWantHelp="";//最想解决的问题
    private String MsgDescription="";//病情描述
    /**
     * The picture count is kept as a String, not a number, and is packed and parsed as such.
     */
    private String MsgPicsCount="";
    private String MsgPicsId="";
    /**
     * Stays -1 until the five-argument constructor or parseData sets it.
     */
    private int MsgRecordId=-1;
    public TWAttachment() {
        super(CustomAttachmentType.TWImageText);
    }

    public int getMsgRecordId() {
        return MsgRecordId;
    }

    public TWAttachment(String msgWantHelp, String msgDescription, String msgPicsCount, String msgPicsId,int msgRecordId) {
        this();
        this.MsgWantHelp = msgWantHelp;
        this.MsgDescription = msgDescription;
        this.MsgPicsCount = msgPicsCount;
        this.MsgPicsId = msgPicsId;
        this.MsgRecordId = msgRecordId;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("MsgWantHelp", MsgWantHelp);
        data.put("MsgDescription", MsgDescription);
        data.put("MsgPicsCount", MsgPicsCount);
        data.put("MsgPicsId", MsgPicsId);
        data.put("MsgRecordId",MsgRecordId);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString gives null for a missing key, replacing the empty-string defaults; the order
        // of these reads does not matter.
        MsgDescription=data.getString("MsgDescription");
        MsgWantHelp=data.getString("MsgWantHelp");
        MsgPicsCount=data.getString("MsgPicsCount");
        MsgPicsId=data.getString("MsgPicsId");
        MsgRecordId=data.getInteger("MsgRecordId");
    }
    public String getMsgWantHelp() {
        return MsgWantHelp;
    }

    public String getMsgDescription() {
        return MsgDescription;
    }

    public String getMsgPicsCount() {
        return MsgPicsCount;
    }

    public String getMsgPicsId() {
        return MsgPicsId;
    }
}

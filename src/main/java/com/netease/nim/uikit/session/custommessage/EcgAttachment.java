/*
 * Holds an ECG message: six strings plus the inherited type code. packData writes them under their
 * own names and parseData reads them back from the same keys; getType reports whatever type value
 * the last parse stored.
 */
package com.netease.nim.uikit.session.custommessage;

import com.alibaba.fastjson.JSONObject;

/**
 * 自定义消息：心电
 */
public class EcgAttachment extends CustomAttachment {

    private String msgTitle = "";//Title
    private String msgContent = "";
    private String answerId = "";
    private String measureId = "";
    private String msgResult = "";
    private String msgAdvice = "";

    /**
     * Tags the attachment with EcgText; every string field keeps its empty-string default until
     * set.
     */
    public EcgAttachment() {
        super(CustomAttachmentType.EcgText);
    }

    /**
     * The parameter order puts measureId before answerId, unlike the field order; swapping them at
     * a call site silently mixes the two ids.
     */
    public EcgAttachment(String mMsgTitle, String mMsgContent, String mMeasureId, String mAnswerId,
                         String mMsgResult, String mMsgAdvice) {
        this();
        this.msgTitle = mMsgTitle;
        this.msgContent = mMsgContent;
        this.measureId = mMeasureId;
        this.answerId = mAnswerId;
        this.msgResult = mMsgResult;
        this.msgAdvice = mMsgAdvice;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msgTitle", msgTitle);
        data.put("msgContent", msgContent);
        // The inherited type field is also written into the payload so parseData can restore it.
        data.put("type", type);
        data.put("measureId", measureId);
        data.put("answerId", answerId);
        data.put("msgResult", msgResult);
        data.put("msgAdvice", msgAdvice);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson's getString returns null for an absent key, so a parse replaces the
        // empty-string defaults with null for any missing field.
        msgTitle = data.getString("msgTitle");
        msgContent = data.getString("msgContent");
        // getIntValue yields 0 when the key is absent, so a payload without type leaves getType
        // returning 0 rather than EcgText.
        type = data.getIntValue("type");
        measureId = data.getString("measureId");
        answerId = data.getString("answerId");
        msgResult = data.getString("msgResult");
        msgAdvice = data.getString("msgAdvice");
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getMeasureId() {
        return measureId;
    }

    public String getMsgResult() {
        return msgResult;
    }

    public String getMsgAdvice() {
        return msgAdvice;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "EcgAttachment{" +
                "msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", answerId='" + answerId + '\'' +
                ", measureId='" + measureId + '\'' +
                ", msgResult='" + msgResult + '\'' +
                ", msgAdvice='" + msgAdvice + '\'' +
                '}';
    }
}

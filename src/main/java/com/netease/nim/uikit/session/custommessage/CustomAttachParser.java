/*
 * Maps the JSON envelope of a custom attachment to an attachment object and back. parse reads the
 * type code and the data object, picks a class by code and lets fromJson fill it. packData builds
 * the same envelope that CustomAttachment.toJson sends.
 */
package com.netease.nim.uikit.session.custommessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Turns the JSON of a custom attachment, {"type": code, "data": {...}}, back into its object.
 * Unknown codes give null.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        JSONObject object = JSON.parseObject(json);
        // A missing type key reads as 0 through getIntValue.
        int type = object.getIntValue(KEY_TYPE);
        JSONObject data = object.getJSONObject(KEY_DATA);
        CustomAttachment attachment;
        switch (type) {
            case CustomAttachmentType.TWImageText:
                attachment = new TWAttachment();
                break;
            case CustomAttachmentType.EcgText:
                attachment = new EcgAttachment();
                break;
            case CustomAttachmentType.Control:
                attachment = new ControlMessage();
                break;
            case CustomAttachmentType.SnapChat:
                // This class takes its data in the constructor instead of through fromJson, so it
                // returns before the shared fromJson call below.
                return new SnapChatAttachment(data);
            default:
                return null;
        }
        attachment.fromJson(data);
        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // With no data the envelope holds only the type key; on parsing, getJSONObject then gives
        // null and fromJson skips parseData.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}

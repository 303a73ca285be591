/*
 * Serializes a file attachment's inherited path, md5, url and size into a JSON object, then hands
 * it with the SnapChat type code to CustomAttachParser.packData; load reads the same keys back.
 */
package com.netease.nim.uikit.session.custommessage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 阅后即焚消息附件：文件的本地路径、md5值、远程服务器地址、文件大小
 * <p/>
 */
public class SnapChatAttachment extends FileAttachment {
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {

    }

    public SnapChatAttachment(JSONObject obj) {
        load(obj);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject obj = new JSONObject();
        try {
            // The local path is written only when not sending, so it stays out of a transmitted
            // payload; e.g. send=true, md5 empty, url u, size 10 gives {url:u, size:10}.
            if (!send) {
                if (!TextUtils.isEmpty(path)) {
                    obj.put(KEY_PATH, path);
                }
            }

            if (!TextUtils.isEmpty(md5)) {
                obj.put(KEY_MD5, md5);
            }
            obj.put(KEY_URL, url);
            obj.put(KEY_SIZE, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, obj);
    }

    private void load(JSONObject obj) {
        this.path = obj.getString(KEY_PATH);
        this.md5 = obj.getString(KEY_MD5);
        this.url = obj.getString(KEY_URL);
        // An absent size becomes 0; the other three keys become null when missing.
        this.size = obj.containsKey(KEY_SIZE) ? obj.getLong(KEY_SIZE) : 0;
    }

}

// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

/** A file: local path, md5, server url, size. */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String md5;
    protected String url;
    protected long size;

    public FileAttachment() {
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    /** The local path stays out of what is sent. */
    @Override
    public String toJson(boolean send) {
        JSONObject obj = new JSONObject();
        if (!send) {
            obj.put("path", path);
        }
        obj.put("md5", md5);
        obj.put("url", url);
        obj.put("size", size);
        return obj.toJSONString();
    }
}

// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk.msg.attachment;

/** A voice clip; its length in milliseconds. */
public class AudioAttachment extends FileAttachment {
    private long duration;

    public long getDuration() {
        return duration;
    }
}

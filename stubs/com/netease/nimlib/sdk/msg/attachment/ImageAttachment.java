// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk.msg.attachment;

/** A picture. No thumbnails are made here, so the thumbnail is the picture itself. */
public class ImageAttachment extends FileAttachment {
    public String getThumbPathForSave() {
        return path;
    }
}

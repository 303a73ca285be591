// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk.msg.attachment;

/** Turns the stored JSON of a custom attachment back into its object. */
public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}

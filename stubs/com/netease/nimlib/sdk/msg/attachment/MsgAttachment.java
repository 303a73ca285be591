// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** The body of a non-text message; stored and sent as the JSON that toJson gives. */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}

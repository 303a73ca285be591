// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgService {
    /**
     * Stores the message in its session with the time, direction Out and status (fail when no one is
     * logged in), and hands it to the observers. resend: the message was sent before.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** The parser that turns the stored JSON of custom attachments back into objects. */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /** The session's messages, oldest first, attachments read back through the parser. */
    List<IMMessage> queryMessageList(String sessionId, SessionTypeEnum sessionType);

    /** Adds (register) or removes an observer of each message stored from now on. */
    void observeMessage(Observer<IMMessage> observer, boolean register);
}

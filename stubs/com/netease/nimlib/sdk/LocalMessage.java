// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

/** A message; the stored form keeps the attachment as its JSON. */
public final class LocalMessage implements IMMessage {
    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final String content;
    private MsgAttachment attachment;
    private String attachJson;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private long time;
    private String fromAccount;
    /**
     * Nothing in this stub ever sets this map, so getRemoteExtension always returns null, while
     * the NIM SDK's IMMessage lets a sender set it with setRemoteExtension.
     */
    private Map<String, Object> remoteExtension;

    public LocalMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                        MsgAttachment attachment) {
        this(UUID.randomUUID().toString(), sessionId, sessionType, msgType, content);
        this.attachment = attachment;
        this.time = System.currentTimeMillis();
    }

    private LocalMessage(String uuid, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                         String content) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
    }

    private LocalMessage copy() {
        LocalMessage m = new LocalMessage(uuid, sessionId, sessionType, msgType, content);
        m.status = status;
        m.direct = direct;
        m.time = time;
        m.fromAccount = fromAccount;
        m.remoteExtension = remoteExtension;
        return m;
    }

    /** Marks this message sent at the given time and gives the form to store. */
    LocalMessage send(String from, MsgStatusEnum status, long time) {
        this.fromAccount = from;
        this.status = status;
        this.time = time;
        this.direct = MsgDirectionEnum.Out;
        LocalMessage stored = copy();
        stored.attachJson = attachment == null ? null : attachment.toJson(false);
        return stored;
    }

    /** A stored message as the session lists it: custom attachments read back through the parser. */
    LocalMessage readBack(MsgAttachmentParser parser) {
        LocalMessage m = copy();
        if (attachJson != null && msgType == MsgTypeEnum.custom && parser != null) {
            m.attachment = parser.parse(attachJson);
        }
        return m;
    }

    boolean inSession(String sessionId, SessionTypeEnum sessionType) {
        return this.sessionType == sessionType && this.sessionId != null && this.sessionId.equals(sessionId);
    }

    @Override public String getUuid() { return uuid; }
    @Override public String getSessionId() { return sessionId; }
    @Override public SessionTypeEnum getSessionType() { return sessionType; }
    @Override public String getFromAccount() { return fromAccount; }
    @Override public MsgTypeEnum getMsgType() { return msgType; }
    @Override public String getContent() { return content; }
    @Override public MsgAttachment getAttachment() { return attachment; }
    @Override public void setAttachment(MsgAttachment attachment) { this.attachment = attachment; }
    @Override public MsgStatusEnum getStatus() { return status; }
    @Override public void setStatus(MsgStatusEnum status) { this.status = status; }
    @Override public MsgDirectionEnum getDirect() { return direct; }
    @Override public long getTime() { return time; }
    @Override public Map<String, Object> getRemoteExtension() { return remoteExtension; }
}

// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM service in this process: the login, and the messages of each session kept in memory.
 * Failure codes: 404 no account, 302 no token, 1000 not logged in.
 */
final class LocalService implements AuthService, MsgService {
    private static final LocalService INSTANCE = new LocalService();

    private String account;
    private MsgAttachmentParser parser;
    /**
     * Messages live only in this list, so the history is gone when the process ends, unlike the
     * NIM SDK, which keeps it in an on-device store.
     */
    private final List<LocalMessage> store = new ArrayList<LocalMessage>();
    private final List<Observer<IMMessage>> observers = new ArrayList<Observer<IMMessage>>();

    static LocalService get() {
        return INSTANCE;
    }

    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        // Any non-empty account with any non-empty token logs in here, while the NIM SDK checks
        // the token with its server.
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            return LocalFuture.failed(404);
        }
        if (TextUtils.isEmpty(info.getToken())) {
            return LocalFuture.failed(302);
        }
        account = info.getAccount();
        return LocalFuture.succeeded(info);
    }

    @Override
    public synchronized void logout() {
        account = null;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        final LocalMessage stored;
        final List<Observer<IMMessage>> targets;
        synchronized (this) {
            boolean online = account != null;
            stored = ((LocalMessage) message).send(account, online ? MsgStatusEnum.success : MsgStatusEnum.fail,
                    System.currentTimeMillis());
            store.add(stored);
            targets = new ArrayList<Observer<IMMessage>>(observers);
        }
        final IMMessage shown = stored.readBack(parser);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<IMMessage> observer : targets) {
                    observer.onEvent(shown);
                }
            }
        });
        return stored.getStatus() == MsgStatusEnum.success ? LocalFuture.<Void>succeeded(null) : LocalFuture.<Void>failed(1000);
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public synchronized List<IMMessage> queryMessageList(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = new ArrayList<IMMessage>();
        for (LocalMessage m : store) {
            if (m.inSession(sessionId, sessionType)) {
                list.add(m.readBack(parser));
            }
        }
        return list;
    }

    @Override
    public synchronized void observeMessage(Observer<IMMessage> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }
}

package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

/**
 * The kit's entry point: its context, the message view holders, the login and the team chat.
 */
public final class NimUIKit {

    private static Context context;

    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> msgViewHolders =
            new HashMap<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>>();

    private NimUIKit() {
    }

    public static void init(Context context) {
        NimUIKit.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }

    /** The holder of custom messages whose attachment class has none registered. */
    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        msgViewHolders.put(attach, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getTipMsgViewHolder() {
        return tipMsgViewHolder;
    }

    public static Class<? extends MsgViewHolderBase> getMsgViewHolder(Class<? extends MsgAttachment> attach) {
        return msgViewHolders.get(attach);
    }

    /** Logs in to the IM; the answer goes to callback. */
    public static AbortableFuture<LoginInfo> doLogin(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(callback);
        return future;
    }

    /**
     * Opens the chat of a team. sessionKind: 0 the consultation with the default doctor, 1 the
     * private doctor, 2 a message of type "2".
     */
    public static void startTeamSession(Activity activity, String teamId, String doctorName, String headPicUrl,
                                        int sessionKind) {
        TeamMessageActivity.start(activity, teamId, doctorName, headPicUrl, sessionKind);
    }
}

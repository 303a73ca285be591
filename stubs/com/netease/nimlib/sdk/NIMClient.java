// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

/** Entry point: init, the services, the notification switch. */
public class NIMClient {
    private static Context context;
    private static SDKOptions options;
    private static boolean notificationEnabled = true;

    /** A stored login (account and token both given) is taken up at once, as a login would be. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NIMClient.options = options != null ? options : new SDKOptions();
        if (loginInfo != null) {
            LocalService.get().login(loginInfo);
        }
    }

    /** The services: AuthService and MsgService. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(LocalService.get());
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

}

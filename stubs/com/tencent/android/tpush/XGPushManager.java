// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushManager): a push service
// that can't be had here. Registration keeps a device token made once per install and the bound
// account, and answers through the callback on the main thread; no push ever arrives.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class XGPushManager {

    private static final String PREFS = "xg_push_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_REGISTERED = "registered";

    private XGPushManager() {
    }

    public static void registerPush(Context context) {
        registerPush(context, null, null);
    }

    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPreferences.Editor editor = prefs.edit()
                .putString(KEY_TOKEN, token)
                .putBoolean(KEY_REGISTERED, true);
        if (account != null) {
            editor.putString(KEY_ACCOUNT, account);
        }
        editor.apply();
        if (callback != null) {
            final String answer = token;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(answer, 0);
                }
            });
        }
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_ACCOUNT).putBoolean(KEY_REGISTERED, false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

package com.calnenex.osdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.LoginErr;

/**
 * Callback of the silent auto-login: a failure goes out as the local broadcast
 * EcgOpenApiHelper.ECG_LOGIN_MESSAGE with the LoginErr as extra ErrInfo.NAME.
 * @hide
 */
final class AutoLoginCallback implements EcgOpenApiCallback.LoginCallback {
    final Context context;

    AutoLoginCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void loginOk() {
    }

    @Override
    public final void loginFailed(LoginErr err) {
        Intent intent = new Intent(EcgOpenApiHelper.ECG_LOGIN_MESSAGE);
        intent.putExtra(ErrInfo.NAME, err);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

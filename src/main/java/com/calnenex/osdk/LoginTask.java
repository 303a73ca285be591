/*
 * Runs one login round trip on whatever thread executes it and reports to the callback. The
 * request takes the credentials plus owner's appId, appSecret and packageName and goes through
 * owner.registerClient. A 200 reply that is valid saves the session through userStore and sets
 * hasCredentials. A 200 reply that is not valid passes the server's result text, any other code
 * gives 10007, and an exception gives 10008.
 */
package com.calnenex.osdk;

import com.calnenex.account.Md5Util;
import com.calnenex.net.request.LoginRequest;
import com.calnenex.net.response.JsonResultParser;
import com.calnenex.net.response.LoginResponse;
import com.calnenex.osdk.beans.LoginErr;

/**
 * 登录任务: posts /sdk/user/login with the app's id, secret and package, stores the token,
 * user id and state on success.
 * @hide
 */
final class LoginTask implements Runnable {
    final EcgSdkManager owner;
    final String userName;
    final String password;
    final EcgOpenApiCallback.LoginCallback callback;
    final boolean auto;

    LoginTask(EcgSdkManager mgr, String userName, String password, EcgOpenApiCallback.LoginCallback callback, boolean auto) {
        owner = mgr; this.userName = userName; this.password = password; this.callback = callback; this.auto = auto;
    }

    @Override
    public final void run() {
        LoginRequest request = new LoginRequest();
        LoginResponse response = new LoginResponse(new JsonResultParser());
        request.userName = userName;
        // sent as its MD5 hash, as registration sent it
        request.password = Md5Util.md5Hex(password);
        request.appId = owner.appId;
        request.appSecret = owner.appSecret;
        request.appPackageName = owner.packageName;
        try {
            owner.registerClient.execute(request, response);
            if (response.getResponseCode() == 200 && response.isValid()) {
                // saveLogin receives the plain password, not the hash that was sent.
                owner.userStore.saveLogin(userName, password, response.token, response.userId, response.userState);
                owner.hasCredentials.set(true);
                callback.loginOk();
            } else if (response.getResponseCode() == 200) {
                // The request succeeded at the HTTP level but the login was refused, so the error
                // comes from the response's own result text.
                callback.loginFailed(response.getResultText());
            } else {
                callback.loginFailed(new LoginErr(10007));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown inside the try, including one from saveLogin, is reported as
            // 10008.
            callback.loginFailed(new LoginErr(10008));
        }
    }
}

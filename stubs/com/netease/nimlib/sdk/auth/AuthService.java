// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Answers through the future's callback: success with the LoginInfo, or a failure code. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}

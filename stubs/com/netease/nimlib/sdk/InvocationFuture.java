// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk;

/** A request under way; its answer goes to the callback set here. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}

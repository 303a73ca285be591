// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk;

/** A request under way that its caller may hold on to (the login). */
public interface AbortableFuture<T> extends InvocationFuture<T> {
}

// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk;

/** Receives the events of an IM service on the main thread. */
public interface Observer<T> {
    void onEvent(T t);
}

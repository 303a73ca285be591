// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/** A request's answer, handed to the callback on the main thread once both are there. */
final class LocalFuture<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private boolean delivered;
    private T result;
    private int code;

    static <T> LocalFuture<T> succeeded(T result) {
        LocalFuture<T> future = new LocalFuture<T>();
        future.done = true;
        future.result = result;
        return future;
    }

    static <T> LocalFuture<T> failed(int code) {
        LocalFuture<T> future = new LocalFuture<T>();
        future.done = true;
        future.code = code;
        return future;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (callback == null || !done || delivered) {
            return;
        }
        delivered = true;
        final RequestCallback<T> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    target.onSuccess(result);
                } else {
                    target.onFailed(code);
                }
            }
        });
    }
}

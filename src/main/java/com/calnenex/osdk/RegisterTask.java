/*
 * Carries the registration info and callback for the owner's doRegister and calls it when run, so
 * the thread executing this task does the registration.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.RegisterInfo;

/**
 * 注册任务。
 * @hide
 */
final class RegisterTask implements Runnable {
    final EcgSdkManager owner;
    final RegisterInfo info;
    final EcgOpenApiCallback.RegisterCallback callback;

    RegisterTask(EcgSdkManager mgr, RegisterInfo info, EcgOpenApiCallback.RegisterCallback callback) {
        owner = mgr; this.info = info; this.callback = callback;
    }

    @Override
    public final void run() {
        owner.doRegister(info, callback);
    }
}

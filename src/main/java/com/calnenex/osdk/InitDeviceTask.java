/*
 * Checks the attached recorder and, when it is usable, starts a DisplayReader on the session's
 * data sink and reports the device ready. It checks the serial number first, then whether the
 * owner supports it, and then starts the recorder and tests its readiness. Each failing step
 * clears deviceReady and reports its own CollectErr code (20001, 20004, 20003) to osdkCallback if
 * one is set. On success the owner's six listeners are wired into the new reader, which replaces
 * sessionWriter.
 */
package com.calnenex.osdk;

import android.text.TextUtils;

import com.c.c.buffer.DisplayReader;
import com.calnenex.osdk.beans.CollectErr;

/**
 * 初始化设备任务。
 * @hide
 */
final class InitDeviceTask implements Runnable {
    final EcgSdkManager owner;

    InitDeviceTask(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void run() {
        String sn = owner.deviceController.recorder.getSerial();
        if (TextUtils.isEmpty(sn)) {
            owner.deviceReady.set(false);
            if (owner.osdkCallback != null) {
                owner.osdkCallback.deviceNotReady(new CollectErr(20001));
            }
            return;
        }

        // The serial is stored as the device address before the support check, so an unsupported
        // device's serial is still recorded.
        owner.sdkConfig.deviceAddress = sn;
        if (!EcgSdkManager.isSupportedDevice(sn)) {
            owner.deviceReady.set(false);
            if (owner.osdkCallback != null) {
                owner.osdkCallback.deviceNotReady(new CollectErr(20004));
            }
            return;
        }
        owner.deviceController.recorder.start();

        // The earlier reader is stopped and released first, so a repeated run does not leave it
        // running beside the new one.
        if (owner.sessionWriter != null) {
            owner.sessionWriter.stop();
            owner.sessionWriter = null;
        }
        if (owner.deviceController.recorder.isReady()) {
            DisplayReader sw = new DisplayReader();
            sw.timeListener = owner.dataListener;
            sw.dataListener = owner.fileListener;
            sw.progressListener = owner.stateListener;
            sw.callbackListener = owner.transferListener;
            sw.keyListener = owner.packetListener;
            sw.vectorListener = owner.sampleListener;
            // 绑定会话缓冲区并启动
            sw.setSource(owner.deviceController.session.settings.dataSink);
            sw.start();
            owner.sessionWriter = sw;
            owner.deviceReady.set(true);
            if (owner.osdkCallback != null) {
                owner.osdkCallback.deviceReady(owner.sampleRate);
            }
        } else {
            owner.deviceReady.set(false);
            if (owner.osdkCallback != null) {
                owner.osdkCallback.deviceNotReady(new CollectErr(20003));
            }
        }
    }
}

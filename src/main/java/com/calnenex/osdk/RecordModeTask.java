package com.calnenex.osdk;

import com.calnenex.osdk.beans.CollectErr;

import java.io.IOException;

/**
 * 启动记录任务。
 * @hide
 */
final class RecordModeTask implements Runnable {
    final EcgSdkManager owner;
    final EcgOpenApiHelper.RECORD_MODE mode;

    RecordModeTask(EcgSdkManager mgr, EcgOpenApiHelper.RECORD_MODE mode) {
        owner = mgr; this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            owner.doStartRecord(mode);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // A rejected argument, such as a user id that is not a number, fails the start, and
            // the caller is told so.
            owner.recordCallback.startFailed(new CollectErr(CollectErr.RECORD_FAIL_PARAMETER));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

package com.calnenex.osdk;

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
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

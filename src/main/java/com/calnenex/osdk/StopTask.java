/*
 * Closes the device session when run; any exception is printed and swallowed, so a failing close
 * does not propagate out of run.
 */
package com.calnenex.osdk;

/**
 * 停止记录任务。
 * @hide
 */
final class StopTask implements Runnable {
    final EcgSdkManager owner;

    StopTask(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void run() {
        try {
            owner.deviceController.session.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

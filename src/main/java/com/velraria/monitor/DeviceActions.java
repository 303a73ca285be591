/*
 * Runs timed command sequences on the recorder session held by EcgManager's device manager. Each
 * method fetches the session and stops at once when it is not linked. It then calls isRunning,
 * pauses 200 ms, performs its step, pauses again and ends with isConnected. The results of
 * isRunning and isConnected are not used.
 */
package com.velraria.monitor;

import com.dallatec.view.EcgDevice;
import com.calnenex.config.EcgManager;

public final class DeviceActions {
    /**
     * Blocks the calling thread for about 400 ms because of the two pauses. Returns false without
     * touching the device when isLinked is false.
     */
    private static boolean enableMode() {
        EcgDevice session = getSession();
        if (!session.isLinked())
            return false;

        session.isRunning();

        // An interrupt only cuts the pause short; the exception is printed and the sequence goes
        // on.
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        session.setActive(true);

        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        session.isConnected();
        return true;
    }

    /**
     * Mirrors enableMode with setActive(false), with the same early false return and roughly 400
     * ms of blocking.
     */
    private static boolean disableMode() {
        EcgDevice session = getSession();
        if (!session.isLinked())
            return false;

        session.isRunning();

        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        session.setActive(false);

        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        session.isConnected();
        return true;
    }

    /**
     * Returns -1 when unlinked or when isActive is false, and otherwise 1 or 0 from isReady. An
     * active session blocks for about 600 ms through three pauses, an inactive one for about 400
     * ms.
     */
    private static int readStatus() {
        EcgDevice session = getSession();
        if (!session.isLinked())
            return -1;

        int status = -1;

        session.isRunning();

        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (session.isActive()) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            status = session.isReady() ? 1 : 0;
        }

        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        session.isConnected();
        return status;
    }

    private static EcgDevice getSession() {
        return EcgManager.getDeviceManager().recorder;
    }
}

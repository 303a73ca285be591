/*
 * Polls an AnswerTimer on its own thread until the timer's active flag becomes false, then
 * returns.
 */
package com.velraria.comm.packet;

import com.dallatec.device.ControlCenter;

final class AnswerWatcher implements Runnable {
    final AnswerTimer owner;

    AnswerWatcher(AnswerTimer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean active = owner.active.get();
        long now;
        while (active) {
            // The callback runs while the owner's lock is held, so cancel and the is-checks wait
            // until it returns.
            synchronized (owner) {
                now = System.currentTimeMillis();
                if (now - owner.startTime >= owner.timeoutMillis) {
                    owner.cancelled.set(false);
                    owner.active.set(false);
                } else {
                    owner.callback.run();
                }
            }

            try {
                // The sleep happens outside the lock; an interrupt is printed and polling
                // continues.
                Thread.sleep( ControlCenter.POLL_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            active = owner.active.get();
        }
    }
}

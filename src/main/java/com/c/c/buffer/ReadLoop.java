/*
 * Body of the reader thread: clears startThread, calls readPackages about once per 1000/frequency
 * ms while the owner is running, then calls restart() so the owner can be started again.
 */
package com.c.c.buffer;

import java.io.IOException;

final class ReadLoop implements Runnable {

    final AbstractBufferThread owner;

    ReadLoop(AbstractBufferThread threadInstance) {
	owner = threadInstance;
    }

    @Override
    public final void run() {
	owner.startThread = false;
	// frequency 50 gives a 20 ms period; a read that took 5 ms is followed by a 15 ms sleep, and
	// one that took 20 ms or more by a 1 ms sleep.
	int fre = 1000 / owner.frequency;
	while (owner.isRunning()) {
	    owner.readPackages();
	    long diff = System.currentTimeMillis() - owner.lastTime;
	    if (diff < fre) {
		diff = fre - diff;
	    } else {
		diff = 1;
	    }
	    try {
		Thread.sleep(diff);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	    owner.lastTime = System.currentTimeMillis();
	}
	try {
	    owner.restart();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }
}

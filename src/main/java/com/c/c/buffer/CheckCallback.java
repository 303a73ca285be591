/*
 * Passes each rate reported by the RateCounter, truncated to int, to its controller's
 * checkMaxBufferLength.
 */
package com.c.c.buffer;

import com.calnenex.ratemeter.RateCounter;

final class CheckCallback implements RateCounter.RateListener {

    final BufferStateController owner;

    CheckCallback(BufferStateController controller) {
	owner = controller;
    }

    @Override
    public final void onRate(float rate) {
	owner.checkMaxBufferLength((int) rate);
    }
}

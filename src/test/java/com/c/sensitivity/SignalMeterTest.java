package com.c.sensitivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The motion meter flags an accelerometer that moves and not one that lies still. */
public class SignalMeterTest {

    @Test
    public void flagsMovingSignalOnly() {
        SignalMeter still = new SignalMeter(Sensitivity.Level.MID, 5);
        boolean stillFlag = false;
        for (int i = 0; i < 40; i++) {
            // lying still: gravity along z with a little sensor noise
            stillFlag = still.addVector(0.01f * (i % 3), 0f, 9.8f);
        }
        assertFalse(stillFlag);

        SignalMeter moving = new SignalMeter(Sensitivity.Level.MID, 5);
        boolean movingFlag = false;
        for (int i = 0; i < 40; i++) {
            // walking: the magnitude swings well away from gravity every other sample
            movingFlag = moving.addVector(i % 2 == 0 ? 15f : 0f, 0f, 9.8f);
        }
        assertTrue(movingFlag);
    }
}

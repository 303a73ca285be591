package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;

import com.calnenex.config.EcgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubrecorders.HeadsetRecorder;

/** A headset recorder whose model has no serial prefix in the app's files: the SDK refuses it. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (one more instrumented package); the native analysis is not in the tree
@Config(instrumentedPackages = {"com.calnenex.process", "com.dallatec.audio", "com.c.audio.frame"},
        shadows = {HeadsetRecorder.Track.class})
public class HeadsetRecorderRefusedTest extends StandInRecorderTest {
    @Test
    public void headsetWithoutAKnownSerialPrefixIsRefused() throws Exception {
        EcgManager.getInstance().setConnectionType(200000);
        new HeadsetRecorder(syntheticEcg(200, 75), 200, 1, 16, 5, 42).plugIn(app);
        await(() -> events.stream().anyMatch(e -> e.startsWith("not ready") || e.startsWith("ready")));
        // its serial is all digits ("001160500042"), which the SDK's prefix check turns away
        assertEquals("[plug in, connect, not ready 20004]", events.toString());
    }
}

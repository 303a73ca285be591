package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenex.config.EcgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

import stubrecorders.HeadsetRecorder;

/**
 * The recorder on the headset jack: the headset session is chosen as the app does
 * (EcgManager.setConnectionType(200000)), then the recorder is plugged in.
 */
@RunWith(RobolectricTestRunner.class)
// libmhealth365.so (the native signal analysis) is not in the tree: instrumented, its native
// methods answer nothing.
@Config(instrumentedPackages = {"com.calnenex.process", "com.dallatec.audio"}, shadows = {HeadsetRecorder.Track.class})
public class HeadsetRecorderTest extends StandInRecorderTest {
    static final int HEADSET_RATE = 200;

    @Test
    public void headsetRecorderPluggedInConnectsStreamsAndRecords() throws Exception {
        // the serial prefixes of the headset models, as the app's files hold them (SetFileReader)
        FileWriter prefixes = new FileWriter(new File(app.getFilesDir(), "set.txt"));
        prefixes.write("H07\nH10\n");
        prefixes.close();
        EcgManager.getInstance().setConnectionType(200000);
        new HeadsetRecorder(syntheticEcg(HEADSET_RATE, 75), HEADSET_RATE, 1, 16, 5, 42).plugIn(app);

        await(() -> events.stream().anyMatch(e -> e.startsWith("ready")));
        assertTrue(events.toString(), events.contains("ready " + HEADSET_RATE));
        // the serial as the table and the recorder's four bytes give it, past the SDK's prefix check
        assertEquals("H10160500042", EcgManager.getInstance().deviceAddress);
        await(() -> samples.get() > HEADSET_RATE * 2);
        assertTrue(events + " samples " + samples, samples.get() > HEADSET_RATE * 2);
        assertRecords();
    }
}

package com.c.c.buffer;

import static org.junit.Assert.*;

import com.calnenex.config.EcgManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live monitor without the native analysis library: no Java path computes a heart rate, so a
 * synthetic 75 bpm ECG is stored sample by sample and, once 5 s pass with no analysis result, the
 * monitor records an empty analysis (type 23, no rate).
 */
@RunWith(RobolectricTestRunner.class)
public class EcgMonitorTest {

    @After
    public void restoreSettings() {
        EcgManager.getInstance().setSoundEnabled(true);
    }

    @Test
    public void syntheticEcgIsStoredAndReportsNoRateWithoutTheLibrary() throws Exception {
        // fed as filtered samples, not through raw mode's baseline step (without the library a
        // single sample passes it unchanged)
        EcgManager.getInstance().setSoundEnabled(false);
        EcgMonitor monitor = new EcgMonitor();
        int rate = monitor.dataCollector.sampleRate;
        int beatEvery = rate * 60 / 75;
        int total = 5 * rate;
        for (int i = 0; i < total; i++) {
            monitor.onShortArray(new short[] {(short) (i % beatEvery == 0 ? 800 : 0)});
        }
        // no analysis result for over 5 s: the next sample brings the empty one
        Thread.sleep(5100);
        monitor.onShortArray(new short[] {0});
        total++;

        assertEquals(total, monitor.packageNum);
        DataObject slot = new DataObject();
        int samples = 0;
        int beats = 0;
        int analyses = 0;
        for (int i = 0; i < monitor.dataSink.getChannelCount(); i++) {
            monitor.dataSink.getSampleTime(i, slot);
            if (slot.type == monitor.mode) {
                assertEquals(i, slot.packageNum);
                if (((short[]) slot.value)[0] == 800) beats++;
                samples++;
            } else if (slot.type == DataObject.TYPE_RESERVED_23) {
                assertNull(slot.value);
                assertEquals(total, slot.packageNum);
                analyses++;
            }
        }
        assertEquals(total, samples);
        assertEquals((total + beatEvery - 1) / beatEvery, beats);
        assertEquals(1, analyses);
    }
}

/*
 * Writes one-lead 100 Hz MED segments with DataRecorder and checks that EcgRecord loads a 60 s
 * window of samples around a given second. The window's start, its sample count and its first and
 * last samples are checked, including a window that spans two segment files. sampleOf ties each
 * stored value to its second and sample index, so any buffer entry can be traced back to its
 * origin. The loaded samples come back with the 2048 offset removed.
 */
package com.dallatec.realtime.browser;

import static org.junit.Assert.assertEquals;

import com.dallatec.reader.stream.EcgWriter;
import com.dallatec.view.ScreenScale;
import com.dralafen.DataRecorder;
import com.dralafen.RecordHeader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EcgRecordTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The stored value of sample i of a second: second * 10 + i / 10, offset by 2048. */
    private static short sampleOf(int second, int i) {
        // Example: second 20, sample 0 gives 2248; second 79, sample 99 gives 2048 + 790 + 9 =
        // 2847.
        return (short) (2048 + second * 10 + i / 10);
    }

    /** A one-lead 100 Hz segment written with the project's recorder, seconds [first, first + count). */
    private void writeSegment(File dir, String name, int first, int count) throws Exception {
        RecordHeader header = new RecordHeader("MED".getBytes(), (byte) 1, new byte[12], 0L, (byte) 1,
                new byte[]{0}, new byte[]{0}, new byte[]{0}, new byte[]{12}, new byte[]{3}, new byte[]{1},
                0L, (byte) 1, (byte) 10);
        // The recorder writes under the header built above.
        DataRecorder recorder = new DataRecorder(header);
        recorder.createFile(new File(dir, name + "_main").getPath()); // DataRecorder adds .MED
        EcgWriter writer = new EcgWriter((byte) 0);
        for (int s = first; s < first + count; s++) {
            // Before each second's block, the buffered data is flushed and an index entry is
            // written, giving one entry per second.
            recorder.flush();
            recorder.writeIndex(false);
            // 100 samples per second, matching the 100 Hz rate.
            for (int i = 0; i < 100; i++) {
                writer.put(new short[]{sampleOf(s, i)});
            }
            recorder.writeData(writer.pack());
        }
        // One more entry after the last block closes the index.
        recorder.flush();
        recorder.writeIndex(false);
        recorder.close();
    }

    /**
     * Runs before each test, so every EcgRecord is built under the same ScreenScale setting.
     */
    @Before
    public void screen() {
        ScreenScale.getInstance().setScaled(1080, 1920, 420, 420);
    }

    @Test
    public void opensRecordAndLoadsTheWindowAroundThePosition() throws Exception {
        File dir = tmp.newFolder("rec");
        writeSegment(dir, "seg0", 0, 100);
        MedFilePath path = new MedFilePath(tmp.getRoot().getPath() + "/", "r", "rec", new String[]{"seg0"}, 100);

        EcgRecord record = new EcgRecord(path, 50, null);

        // the window is the 60 s ending 30 s after the position
        assertEquals(20, record.startOffset);
        // 60 s of 100 samples is 6000.
        assertEquals(6000, record.ecgDataCount);
        // Buffer 0 is sample 0 of second 20, and buffer 5999 is sample 99 of second 79, the
        // window's last.
        assertEquals(sampleOf(20, 0) - 2048, record.ecgBuffers[0].samples[0]);
        assertEquals(sampleOf(79, 99) - 2048, record.ecgBuffers[5999].samples[0]);
    }

    @Test
    public void windowAcrossSegmentsReadsTheNextSegment() throws Exception {
        File dir = tmp.newFolder("rec");
        // seg0 covers seconds 0 to 3599 and seg1 covers seconds 3600 to 3699, 3700 s in all.
        writeSegment(dir, "seg0", 0, 3600);
        writeSegment(dir, "seg1", 3600, 100);
        MedFilePath path = new MedFilePath(tmp.getRoot().getPath() + "/", "r", "rec", new String[]{"seg0", "seg1"}, 3700);

        EcgRecord record = new EcgRecord(path, 3620, null);

        // Position 3620 gives a window of 3590 to 3650.
        assertEquals(3590, record.startOffset);
        assertEquals(6000, record.ecgDataCount);
        // Entry 999 is the last sample of the window's tenth second, 3599, taken from seg0; entry
        // 1000 opens seg1.
        assertEquals(sampleOf(3599, 99) - 2048, record.ecgBuffers[999].samples[0]);
        assertEquals(sampleOf(3600, 0) - 2048, record.ecgBuffers[1000].samples[0]);
    }
}

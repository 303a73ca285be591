/*
 * Writes three blocks through RecordFile, marking one second. MedReader then reopens the main file
 * and must return the header fields, the channel ids and rate codes from the types list, the frame
 * count, the marked index, and the blocks singly, as a range and all together.
 */
package com.dralafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.calnenex.record.RecordFile;

/**
 * A MED record written through RecordFile and its DataRecorder (an index entry at the start and
 * after every block) reads back through MedReader with its header and blocks.
 */
public class MedRecordTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void recordReadsBack() throws Exception {
        // The device id that the header must give back unchanged.
        byte[] device = "A07130601001".getBytes();
        ByteRecord ecg = new ByteRecord();
        ecg.byte0 = 1; // type id
        ecg.byte2 = 4; // rate code, 500 Hz
        // Second type: id 22, rate code 1.
        ByteRecord acc = new ByteRecord();
        acc.byte0 = 22;
        acc.byte2 = 1;
        LinkedList<ByteRecord> types = new LinkedList<ByteRecord>();
        types.add(ecg);
        types.add(acc);

        RecordFile record = new RecordFile();
        record.createRecord(1500000000000L, new File(dir.getRoot(), "p").getPath(), "01", 0L, device,
                (byte) 1, types, "k=v".getBytes());
        // Each block begins with the id of one of the two types.
        byte[][] blocks = {{1, 10, 11, 12}, {1, 20, 21}, {22, 30, 31, 32, 33}};
        for (int i = 0; i < blocks.length; i++) {
            record.mainFile.writeData(blocks[i]);
            record.changed = i == 0; // the second block starts a marked second
            record.save();
        }
        record.mainFile.close();
        record.trendFile.close();
        String path = record.getMainPath();
        // The main path is the folder prefix, then the name, then _main.MED.
        assertTrue(path.endsWith("p01_main.MED"));

        MedReader reader = new MedReader();
        reader.open(path);
        RecordHeader read = reader.getHeader();
        assertArrayEquals(device, read.deviceId);
        assertEquals(1500000000000L, read.recordTime);
        assertArrayEquals(new byte[] {1, 22}, read.channelIds);
        assertArrayEquals(new byte[] {4, 1}, read.sampleRates);
        // One frame per written block.
        assertEquals(3, reader.frameCount);
        assertArrayEquals(new short[] {1}, reader.markedIndexes);
        // read2 takes a first index and a count: (1, 1) returns block 1 alone, and (1, 2) returns
        // blocks 1 and 2 joined.
        assertArrayEquals(blocks[1], reader.read2((short) 1, (short) 1));
        assertArrayEquals(new byte[] {1, 20, 21, 22, 30, 31, 32, 33}, reader.read2((short) 1, (short) 2));
        // All blocks together: 4 + 3 + 5 = 12 bytes.
        assertEquals(12, reader.readAll2().length);
        reader.release();
    }
}

package com.dralafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A MED record written the way RecordFile does it (header with type infos, DataRecorder, an index
 * entry at the start and after every block) reads back through MedReader.
 */
public class MedRecordTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void recordReadsBack() throws Exception {
        byte[] device = "A07130601001".getBytes();
        RecordHeader header = new RecordHeader("MED".getBytes(), (byte) 1, device, 1500000000000L, 0L, (byte) 1);
        ByteRecord ecg = new ByteRecord();
        ecg.byte0 = 1; // type id
        ecg.byte2 = 4; // rate code, 500 Hz
        ByteRecord acc = new ByteRecord();
        acc.byte0 = 22;
        acc.byte2 = 1;
        HeaderEditor.addTypeInfo(header, ecg);
        HeaderEditor.addTypeInfo(header, acc);
        HeaderEditor.applyExtension(header, "k=v".getBytes());

        DataRecorder recorder = new DataRecorder(header);
        String path = new File(dir.getRoot(), "p01_main").getPath();
        recorder.createFile(path);
        recorder.writeIndex(false);
        byte[][] blocks = {{1, 10, 11, 12}, {1, 20, 21}, {22, 30, 31, 32, 33}};
        for (int i = 0; i < blocks.length; i++) {
            recorder.writeData(blocks[i]);
            recorder.flush();
            recorder.writeIndex(i == 0); // the second block starts a marked second
        }
        recorder.close();

        MedReader reader = new MedReader();
        reader.open(path);
        RecordHeader read = reader.getHeader();
        assertArrayEquals(device, read.deviceId);
        assertEquals(1500000000000L, read.recordTime);
        assertArrayEquals(new byte[] {1, 22}, read.channelIds);
        assertArrayEquals(new byte[] {4, 1}, read.sampleRates);
        assertEquals(3, reader.frameCount);
        assertArrayEquals(new short[] {1}, reader.markedIndexes);
        assertArrayEquals(blocks[1], reader.read2((short) 1, (short) 1));
        assertArrayEquals(new byte[] {1, 20, 21, 22, 30, 31, 32, 33}, reader.read2((short) 1, (short) 2));
        assertEquals(12, reader.readAll2().length);
        reader.release();
    }
}

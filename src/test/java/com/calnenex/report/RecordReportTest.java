package com.calnenex.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calnenex.db.EcgRecord;
import com.calnenex.db.EcgRecordItem;
import com.calnenex.record.RecordFile;
import com.dallatec.reader.stream.AnalysisResult;
import com.dallatec.reader.stream.EcgAnalysisWriter;
import com.dallatec.reader.stream.EcgWriter;
import com.dralafen.ByteRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.LinkedList;

/**
 * The statistics of a finished record, as the SDK's save task fills them: heart-rate zones, average
 * and level from the beat analyses in the record's files.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordReportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A record of the given seconds at 200 Hz as the recorder writes it, in the folder named after its start time:
     * each second an ECG block and the analyses of the beats in it, one every rr ms with the given
     * rhythm code.
     */
    static EcgRecord finishedRecord(File root, int seconds, int rr, int rhythm) throws Exception {
        ByteRecord ecg = new ByteRecord();
        ecg.byte2 = 2; // 200 Hz
        ByteRecord analysis = new ByteRecord();
        analysis.byte0 = 23;
        analysis.byte2 = 2;
        LinkedList<ByteRecord> types = new LinkedList<ByteRecord>();
        types.add(ecg);
        types.add(analysis);
        new File(root, "20260101120000").mkdirs();
        RecordFile file = new RecordFile();
        // the header's fourth slot as RecordingSession fills it: EcgManager.timestamp, which the
        // SDK never sets
        file.createRecord(System.currentTimeMillis(), root + "/20260101120000/", "12-00-00-a", 0L,
                "U09000000001".getBytes(), (byte) 1, types, new byte[0]);
        EcgWriter samples = new EcgWriter((byte) 0);
        EcgAnalysisWriter beats = new EcgAnalysisWriter();
        int beat = 0;
        for (int second = 0; second < seconds; second++) {
            for (int i = 0; i < 200; i++) {
                samples.put(new short[] {2048});
            }
            file.mainFile.writeData(samples.pack());
            for (; beat * rr < (second + 1) * 1000; beat++) {
                AnalysisResult result = new AnalysisResult();
                result.timestamp = beat * rr / 5; // in samples
                result.maxValue = (short) rr;
                result.average = 1; // a stable beat
                result.count = (short) rhythm;
                beats.put(result);
            }
            byte[] block = beats.pack();
            file.mainFile.writeData(block);
            file.trendFile.writeData(block);
            file.save();
        }
        file.mainFile.close();
        file.trendFile.close();

        EcgRecord record = new EcgRecord();
        record.duration = "" + seconds;
        record.folder = "20260101120000";
        EcgRecordItem item = new EcgRecordItem();
        item.fileName = "12-00-00-a";
        item.fileTime = "20260101120000";
        record.items.add(item);
        return record;
    }

    @Test
    public void aFinishedRecordGetsItsStatistics() throws Exception {
        EcgRecord record = finishedRecord(tmp.getRoot(), 30, 800, 0);
        ReportBuilder.fillReport(record, tmp.getRoot() + "/");
        assertEquals("75", record.averageHeartRate);
        assertArrayEquals(new int[] {100, 0, 0}, record.bpmZones);
        assertEquals("100", record.normalRange);
        assertEquals(1, record.reportLevel);
        assertEquals(22, record.dataFileStatus);
    }

    @Test
    public void aFastRecordWithAnAbnormalRhythmFallsInTheFarZoneAtLevelThree() throws Exception {
        EcgRecord record = finishedRecord(tmp.getRoot(), 30, 460, 2); // 130 a minute
        ReportBuilder.fillReport(record, tmp.getRoot() + "/");
        assertEquals("130", record.averageHeartRate);
        assertArrayEquals(new int[] {0, 0, 100}, record.bpmZones);
        assertEquals("0", record.normalRange);
        assertEquals(3, record.reportLevel);
    }

    @Test
    public void aTenMinuteRecordIsCountedMinuteByMinute() throws Exception {
        EcgRecord record = finishedRecord(tmp.getRoot(), 600, 800, 0);
        ReportBuilder.fillReport(record, tmp.getRoot() + "/");
        assertEquals("76", record.averageHeartRate);
        assertArrayEquals(new int[] {100, 0, 0}, record.bpmZones);
    }
}

/*
 * Inserts a record with the values a recording has at its start, updates it with the statistics it
 * has at its end, then reads it back through the user's list and the list of completed records. It
 * checks that each value written survives the round trip and that another user's list stays empty.
 */
package com.calnenex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The record table as a recording uses it: the row inserted at start, the statistics written
 * when it ends, then the user's list and the upload list read it back under the same names.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgRecordDaoTest {

    @Test
    public void recordWrittenAtStartAndEndIsListedWithEveryValue() {
        // Runs on the Robolectric application context.
        EcgRecordDao dao = new EcgRecordDao(RuntimeEnvironment.getApplication());
        EcgRecord record = new EcgRecord();
        record.id = "0";
        // The creation time is formatted from the current milliseconds with format 1 and must be
        // read back unchanged after the update.
        record.createRecordTime = TextUtils2.formatTime("" + System.currentTimeMillis(), 1);
        record.userId = "77";
        record.fileUniqueId = "uuid-1";
        record.duration = "0";
        record.size = "0";
        record.dataFileStatus = 11;
        record.deviceId = "B09000123";
        // The returned record, not the one passed in, carries the id used by the update.
        EcgRecord saved = dao.insertRecord(record);
        assertNotNull(saved);

        saved.duration = "30";
        saved.size = "15360";
        saved.averageHeartRate = "72";
        saved.normalRange = "90";
        saved.suspectedRisk = "5";
        // Status changes from 11 at the start to 22 at the end.
        saved.dataFileStatus = 22;
        dao.updateRecord(saved);

        ArrayList list = dao.findRecordsByUser("77");
        assertEquals(1, list.size());
        EcgRecord read = (EcgRecord) list.get(0);
        assertEquals(saved.id, read.id);
        assertEquals(record.createRecordTime, read.createRecordTime);
        assertEquals("uuid-1", read.fileUniqueId);
        assertEquals("B09000123", read.deviceId);
        assertEquals("30", read.duration);
        assertEquals("15360", read.size);
        assertEquals("72", read.averageHeartRate);
        assertEquals("90", read.normalRange);
        assertEquals("5", read.suspectedRisk);
        assertEquals(22, read.dataFileStatus);
        // The record with status 22 is also in the completed list of its user.
        assertEquals(1, dao.findCompletedRecordsByUser("77").size());
        // A user with no records gets an empty list.
        assertEquals(0, dao.findRecordsByUser("78").size());
    }
}

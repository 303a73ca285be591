/*
 * Checks that YlDiseaseDataBaseHandler keeps follow-up answers in one shared local database. Rows
 * written through one handler are read and deleted through another, by record id.
 */
package org.obvoria.obvoria_patient.bean.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.bean.database.bean.YlDiseaseRecord;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class YlDiseaseDataBaseHandlerTest {

    @Test
    public void followUpAnswersKeptLocallyAreFoundByTheirRecordAndDeletedWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises xUtils with the application before any handler touches its database.
        x.Ext.init(app);
        YlDiseaseDataBaseHandler form = new YlDiseaseDataBaseHandler(app);
        form.insertDiseaseRecord(record("r1-5", "r1", "5", "120"));
        form.insertDiseaseRecord(record("r1-6", "r1", "6", "2.1"));
        form.insertDiseaseRecord(record("r2-5", "r2", "5", "110"));
        // Reuses the key r1-6 with a new value; the reads below expect one row for that key,
        // holding 2.4.
        form.insertDiseaseRecord(record("r1-6", "r1", "6", "2.4"));

        // Each screen opens its own handler; they share the one local database.
        YlDiseaseDataBaseHandler detail = new YlDiseaseDataBaseHandler(app);
        List found = detail.findRecordsById("r1");
        // r1 has two rows, for diseases 5 and 6; r2's row is not counted.
        assertEquals(2, found.size());
        for (Object row : found) {
            YlDiseaseRecord record = (YlDiseaseRecord) row;
            if (record.getNewDiseaseId().equals("6")) {
                assertEquals("2.4", record.getValue());
            }
        }

        detail.delete("r1");
        List left = form.findRecordsById("r1");
        // After the delete, the lookup may return null or an empty list; both count as nothing
        // left.
        assertTrue(left == null || left.isEmpty());
        // Deleting r1 leaves r2's row in place.
        assertEquals(1, form.findRecordsById("r2").size());
    }

    /**
     * Builds a row from its key, the record id it is grouped under, the disease id and the
     * answer's value.
     */
    private static YlDiseaseRecord record(String key, String recordId, String diseaseId, String value) {
        YlDiseaseRecord record = new YlDiseaseRecord();
        record.setZhujian(key);
        record.setIdylRecord(recordId);
        record.setNewDiseaseId(diseaseId);
        record.setValue(value);
        return record;
    }
}

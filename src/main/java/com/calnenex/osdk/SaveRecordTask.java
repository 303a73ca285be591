/*
 * Builds the statistics for a finished ECG record from the files under the owner's data directory,
 * stores the updated record and reports heart-rate statistics to recordCallback. If building or
 * storing fails, the record is stored again with data file status 42, and the callback receives an
 * empty result (null, 0, null, null, -1).
 */
package com.calnenex.osdk;

import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.calnenex.db.EcgRecord;
import com.calnenex.report.ReportBuilder;

import java.io.IOException;

/**
 * 保存记录任务。
 * @hide
 */
final class SaveRecordTask implements Runnable {
    final EcgSdkManager owner;
    final EcgRecord record;
    final long timestamp;

    SaveRecordTask(EcgSdkManager mgr, EcgRecord rec, long ts) {
        owner = mgr; record = rec; timestamp = ts;
    }

    @Override
    public final void run() {
        boolean success = false;
        try {
            ReportBuilder.fillReport(record, owner.dataDir + "/");
            owner.recordDb.updateRecord(record);
            // success is set before the callback block, so an exception while reading the average
            // or inside recordStatistics is swallowed without marking the record failed.
            success = true;
            if (owner.recordCallback != null) {
                int average = Integer.valueOf(record.averageHeartRate);
                owner.recordCallback.recordStatistics(timestamp+"", average,
                        record.bpmZones, record.rhythmCounts, record.reportLevel);
            }
        } catch (UnknownFileException e) {
            e.printStackTrace();
        } catch (UnknownVersionException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!success) {
            record.dataFileStatus = 42;
            owner.recordDb.updateRecord(record);

            if (owner.recordCallback != null) {
                owner.recordCallback.recordStatistics(null,0,null,null,-1);
            }
        }
    }
}

/*
 * uploadTask loops while started is true, calling uploadAll only when pending is set and sleeping
 * 10 s between passes. started begins false and nothing here sets it, so it must be true before
 * uploadTask runs or the loop exits at once. uploadAll builds a zip in dir for each record, posts
 * it with the record's metadata and deletes the zip in every case. stop clears started and
 * interrupts the thread.
 */
package com.calnenex.osdk;

import com.calnenex.account.Md5Digester;
import com.calnenex.account.RecordXmlWriter;
import com.calnenex.account.SessionManager;
import com.calnenex.account.ZipUtils;
import com.calnenex.db.EcgRecord;
import com.calnenex.db.EcgRecordDao;
import com.calnenex.net.client.ApiClient;
import com.calnenex.net.request.UploadRecordRequest;
import com.calnenex.net.response.JsonResultParser;
import com.calnenex.net.response.PlainResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipOutputStream;

/**
 * Background uploader: while pending is true (startRecord clears it), each finished record of
 * the logged-in user (dataFileStatus 22..40) is zipped with its record XML as
 * &lt;fileUniqueId&gt;.MED.zip and posted to /sdk/record/upload; an accepted upload is marked 41
 * so it leaves that range.
 * @hide
 */
final class UploadManager {
    static final int UPLOADED = 41;
    static final long INTERVAL_MS = 10000L;

    final String dir;
    final EcgRecordDao recordDao;
    final SessionManager session;
    final ApiClient client;
    final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * pending starts true, so the first pass uploads whatever is already waiting.
     */
    final AtomicBoolean pending = new AtomicBoolean(true);
    Thread thread;
    final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            // The loop condition is checked only after each pass and sleep. An interrupt from stop
            // ends the sleep early through the return below.
            while (started.get()) {
                if (pending.get()) {
                    uploadAll();
                }
                try {
                    Thread.sleep(INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    };

    UploadManager(String dir, EcgRecordDao recordDao, SessionManager session, ApiClient client) {
        this.dir = dir;
        this.recordDao = recordDao;
        this.session = session;
        this.client = client;
    }

    final void uploadAll() {
        ArrayList records = recordDao.findCompletedRecordsByUser(session.getUserId());
        // started and pending are rechecked before each record, so stop or a new recording halts
        // the batch between uploads, never in the middle of one.
        for (int i = 0; i < records.size() && started.get() && pending.get(); i++) {
            EcgRecord record = (EcgRecord) records.get(i);
            // Declared outside the try so the finally can delete the zip whether the upload
            // succeeded, was refused or threw.
            File zip = new File(dir, record.fileUniqueId + ".MED.zip");
            try {
                // The record's data files sit in a folder named by its createRecordTime.
                File folder = new File(dir, record.createRecordTime);
                File xml = new File(dir, record.fileUniqueId + ".xml");
                RecordXmlWriter.saveRecordXml(record, xml.getAbsolutePath());
                ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
                // listFiles gives null for a missing folder. The empty array then yields a zip
                // holding only the XML.
                File[] files = folder.listFiles();
                ZipUtils.addFilesToZip(zos, record.fileUniqueId, files == null ? new File[0] : files);
                ZipUtils.addFilesToZip(zos, record.fileUniqueId, xml);
                // Closing before the upload finishes the zip, so its length and MD5 are taken from
                // the complete file.
                zos.close();
                xml.delete();

                UploadRecordRequest request = new UploadRecordRequest();
                request.file = zip;
                request.userId = record.userId;
                request.averageHeartRate = record.averageHeartRate;
                request.normalRange = record.normalRange;
                request.abnormalRhythm = record.suspectedRisk;
                request.fileId = record.fileUniqueId;
                request.fileStartTime = record.createRecordTime;
                request.fileTimeLong = record.duration;
                request.fileSize = "" + zip.length();
                request.fileMd5 = Md5Digester.hashFile(zip);
                request.deviceSn = record.deviceId;
                PlainResponse response = new PlainResponse(new JsonResultParser());
                client.execute(request, response);
                // Only an accepted reply moves the record to 41. On any other outcome it stays in
                // range and is tried again on a later pass.
                if (response.getResponseCode() == 200 && response.isValid()) {
                    record.dataFileStatus = UPLOADED;
                    record.uploadTime = "" + System.currentTimeMillis();
                    recordDao.updateRecord(record);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                zip.delete();
            }
        }
    }

    final void stop() {
        started.set(false);
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}

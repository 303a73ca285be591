/*
 * Exercises the reading jobs end to end against StandInServer: each test first registers and logs
 * in a new user, then one test sends an ECG text file, queries and replies to its report, resends
 * it and sends one too long, and the other inserts records and polls until the background upload
 * changes their state. Every callback writes its outcome into a one-slot array through done, and
 * await blocks on that array until the slot is filled, so each call must be awaited before the
 * next one reuses the array.
 */
package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calnenex.db.EcgRecord;
import com.calnenex.db.EcgRecordDao;
import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.RegisterInfo;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.beans.SendErr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.UUID;

import stubserver.StandInServer;

/**
 * A recorded ECG sent for reading, its report queried and replied to, and the stored records
 * uploaded in the background, all through EcgOpenApiHelper against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the SDK's singletons start fresh); the native analysis is not in the tree
@Config(instrumentedPackages = {"com.calnenex.process", "com.calnenex.osdk.beans"})
public class EcgReadingJobsTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test: the helper singleton is closed and the server stopped, so the next
        // test's loggedIn starts both again.
        EcgOpenApiHelper.getInstance().close();
        StandInServer.stop();
    }

    @Test
    public void sentEcgIsQueriedRepliedAndALongFileRefused() throws Exception {
        EcgOpenApiHelper sdk = loggedIn("reader1");
        // One slot shared by every callback in this test; await empties it after each read, so the
        // same array serves the next call.
        final Object[] result = new Object[1];

        // 250 Hz and 250 * 30 = 7500 samples make a 30-second file; the callback stores either a
        // Report or a SendErr.
        sdk.sendEcg(ecgFile("short", 250, 250 * 30).getPath(), "0", true, "心电检测报告", "H10000000001",
                "30秒记录", "", sendCallback(result));
        // The cast expects success: a SendErr, or null after await times out, fails the test here.
        Report sent = (Report) await(result);
        assertEquals(SendErr.SEND_SUCCESS, sent.getReportStatus());
        // The serial passed as the fifth argument must reach the server under device_sn.
        assertEquals("H10000000001", StandInServer.sentEcgField(sent.getReportId(), "device_sn"));

        sdk.queryEcg(sent.getReportId(), queryCallback(result));
        assertEquals(60003, ((Report) await(result)).getReportStatus()); // not replied yet

        sdk.replyEcg(sent.getReportId(), "已阅", new EcgOpenApiCallback.ReplyCallback() {
            public void replyOk(Report report) { done(result, report); }
            public void replyFailed(ReplyErr err) { done(result, err); }
        });
        // Passes only for a Report; a ReplyErr or a null from a timeout fails.
        assertTrue(await(result) instanceof Report);
        sdk.queryEcg(sent.getReportId(), queryCallback(result));
        Report replied = (Report) await(result);
        assertEquals(60004, replied.getReportStatus());
        assertEquals("已阅", replied.getReplyContent());

        // the same file again: already sent and replied
        sdk.sendEcg(ecgFile("short", 250, 250 * 30).getPath(), "0", true, "心电检测报告", "H10000000001",
                "30秒记录", "", sendCallback(result));
        // ecgFile rewrites "short.txt" with the same deterministic samples, so this is the same
        // content that was just replied to.
        assertEquals(SendErr.SEND_REPLIED, ((Report) await(result)).getReportStatus());

        // one sample over 61 seconds is refused before anything is sent
        sdk.sendEcg(ecgFile("long", 250, 250 * 61 + 1).getPath(), "0", true, "心电检测报告", "H10000000001",
                "长记录", "", sendCallback(result));
        // On refusal the slot holds a SendErr, so its code is read instead of a report status.
        assertEquals(SendErr.SEND_FILE_DURATION_LIMIT, ((SendErr) await(result)).getCode());
    }

    @Test
    public void finishedRecordsAreUploadedInTheBackground() throws Exception {
        loggedIn("uploader1");
        // two stored records as the recorder leaves them: one with its statistics (22), one whose
        // recording never ended (11); the first has its MED files in the record's folder
        EcgSdkManager core = EcgSdkManager.getInstance();
        // 22 is the state of a record whose statistics are filled; its start time is also its
        // folder name.
        EcgRecord finished = storedRecord(core, "20261217080000", 22);
        File folder = new File(core.dataDir, finished.createRecordTime);
        folder.mkdirs();
        // Three bytes, matching the size "3" that storedRecord gives every record.
        Files.write(new File(folder, "r1_main.MED").toPath(), new byte[]{1, 2, 3});
        EcgRecord open = storedRecord(core, "20261217090000", 11);

        // A second DAO over the app's database, used only to read back the states.
        EcgRecordDao table = new EcgRecordDao(RuntimeEnvironment.getApplication());
        // Polls every 50 ms for up to 25 s and stops early once the finished record is UPLOADED;
        // the assertion below reports whatever state was last seen.
        for (long end = System.currentTimeMillis() + 25000; System.currentTimeMillis() < end
                && state(table, finished) != UploadManager.UPLOADED; ) {
            Thread.sleep(50);
        }
        assertEquals(UploadManager.UPLOADED, state(table, finished));
        // The record left at 11 must not be touched by the upload.
        assertEquals(11, state(table, open));
        assertTrue(table.findCompletedRecordsByUser(core.userStore.getUserId()).isEmpty());
    }

    private static EcgRecord storedRecord(EcgSdkManager core, String time, int state) {
        EcgRecord record = new EcgRecord();
        record.createRecordTime = time;
        record.userId = core.userStore.getUserId();
        // A random unique id keeps the two inserted records distinct.
        record.fileUniqueId = UUID.randomUUID().toString();
        record.duration = "30";
        record.size = "3";
        record.averageHeartRate = "72";
        record.normalRange = "100";
        record.suspectedRisk = "0";
        record.deviceId = "U09000000001";
        record.dataFileStatus = state;
        // Returns the record insertRecord gives back, whose id state() looks up later.
        return core.recordDb.insertRecord(record);
    }

    // Scans all rows for the matching id and returns its state, or -1 when the row is gone.
    private static int state(EcgRecordDao table, EcgRecord record) {
        for (Object o : table.getAllRecordsDesc()) {
            if (((EcgRecord) o).id.equals(record.id)) {
                return ((EcgRecord) o).dataFileStatus;
            }
        }
        return -1;
    }

    private static EcgOpenApiHelper loggedIn(String name) throws Exception {
        // The server is started and the SDK pointed at it before the singleton is fetched; a
        // failed register or login stores its error object, so the "ok" assertions fail.
        StandInServer.startAndPoint();
        EcgOpenApiHelper sdk = EcgOpenApiHelper.getInstance();
        final Object[] result = new Object[1];
        RegisterInfo info = new RegisterInfo();
        info.userName = name;
        info.password = "secret";
        info.age = 45;
        sdk.registerUser(info, new EcgOpenApiCallback.RegisterCallback() {
            public void registerOk() { done(result, "ok"); }
            public void registerFailed(RegisterErr err) { done(result, err); }
        });
        assertEquals("ok", await(result));
        sdk.login(name, "secret", new EcgOpenApiCallback.LoginCallback() {
            public void loginOk() { done(result, "ok"); }
            public void loginFailed(LoginErr err) { done(result, err); }
        });
        assertEquals("ok", await(result));
        return sdk;
    }

    /** The text form sendEcg reads: the start time, the sample rate, then one sample a line. */
    private static File ecgFile(String name, int rate, int samples) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The name picks the file in the app's files folder, so reusing a name overwrites the
        // earlier file.
        File file = new File(app.getFilesDir(), name + ".txt");
        PrintWriter out = new PrintWriter(file);
        out.println(1700000000000L);
        out.println(rate);
        for (int i = 0; i < samples; i++) {
            // A sine of amplitude 400 with a period of about 62.8 samples; it is deterministic, so
            // the same count always gives the same file.
            out.println((int) (400 * Math.sin(i / 10.0)));
        }
        out.close();
        return file;
    }

    private static EcgOpenApiCallback.SendCallback sendCallback(final Object[] result) {
        return new EcgOpenApiCallback.SendCallback() {
            public void sendOk(Report report) { done(result, report); }
            public void sendFailed(SendErr err) { done(result, err); }
        };
    }

    private static EcgOpenApiCallback.QueryCallback queryCallback(final Object[] result) {
        return new EcgOpenApiCallback.QueryCallback() {
            public void queryOk(Report report) { done(result, report); }
            public void queryFailed(QueryErr err) { done(result, err); }
        };
    }

    // Sets the slot under the array's monitor and wakes the waiting await.
    private static void done(Object[] result, Object value) {
        synchronized (result) {
            result[0] = value;
            result.notifyAll();
        }
    }

    /** Waits for a callback's outcome and takes it. */
    private static Object await(Object[] result) throws InterruptedException {
        // wait(50) releases the monitor so done can enter; the loop ends when the slot is filled
        // or after 10 s, when null is returned, and the slot is then cleared for the next call.
        synchronized (result) {
            long end = System.currentTimeMillis() + 10000;
            while (result[0] == null && System.currentTimeMillis() < end) {
                result.wait(50);
            }
            Object value = result[0];
            result[0] = null;
            return value;
        }
    }
}

/*
 * Drives the version check that NewLoginActivity runs when it starts, against StandInServer, whose
 * published version each test sets. updateDialogShows builds a fresh login activity and polls for
 * a showing RefreshDialog. The first test expects no dialog for version 1 and a dialog for version
 * 2, then presses the dialog's start button and inspects the install intent and the file it points
 * to. The second test stops the server before that press and waits for the failure toast, then
 * starts the server again in a finally block.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.refreshVersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.StrictMode;
import android.provider.OpenableColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.loginabout.NewLoginActivity;
import org.obvoria.obvoria_patient.view.dialog.RefreshDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StandInServer;

/** The login screen's version check against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RefreshServiceTest {

    @Before
    public void freshCache() {
        JobTestSupport.freshCaches();
    }

    /**
     * Polls up to 100 times with 20 ms sleeps, about two seconds of real time, idling the main
     * looper each round so an answer from another thread can reach the UI. Returns false if no
     * showing RefreshDialog turns up as the latest dialog within that window.
     */
    private static boolean updateDialogShows() throws InterruptedException {
        Robolectric.buildActivity(NewLoginActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Dialog latest = ShadowDialog.getLatestDialog();
            // isShowing is checked as well because a dialog from an earlier call can still be the
            // latest one recorded.
            if (latest instanceof RefreshDialog && latest.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        StandInServer.startAndPoint();
        StandInServer.publishVersion(1);
        assertFalse(updateDialogShows());
        StandInServer.publishVersion(2);
        assertTrue(updateDialogShows());
        // Version 1 is published again before the click, so any later check finds nothing newer;
        // the dialog already on screen is still the one clicked below.
        StandInServer.publishVersion(1);
        // its start downloads the file the answer names and asks to install it; as on Android 7 and
        // later at this target, a file uri handed to another app fails
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        Intent install;
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_start_refresh_dialog).performClick();
            install = JobTestSupport.nextStarted();
        } finally {
            // The finally block turns the StrictMode penalty off even when the click or the wait
            // throws, so later tests in the same process are not killed by a file uri.
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the receiving app open a content uri from this app. The query below
        // shows that the uri resolves through the app's own ContentResolver.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Cursor apk = RuntimeEnvironment.getApplication().getContentResolver().query(install.getData(), null, null, null, null);
        assertTrue(apk.moveToFirst());
        // A SIZE above zero shows the download wrote bytes, and not just an empty entry.
        assertTrue(apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)) > 0);
        apk.close();
    }

    @Test
    public void aDownloadThatFailsSaysSo() throws Exception {
        StandInServer.startAndPoint();
        StandInServer.publishVersion(2);
        try {
            assertTrue(updateDialogShows());
            StandInServer.stop(); // the connection is gone before the download starts
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_start_refresh_dialog).performClick();
            JobTestSupport.waitFor(() -> "更新下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting in the finally block leaves a running server for whatever runs next, even
            // if the toast wait fails.
            StandInServer.startAndPoint();
        }
    }
}

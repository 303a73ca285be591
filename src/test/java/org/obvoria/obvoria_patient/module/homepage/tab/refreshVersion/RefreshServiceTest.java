package org.obvoria.obvoria_patient.module.homepage.tab.refreshVersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.loginabout.NewLoginActivity;
import org.obvoria.obvoria_patient.view.dialog.RefreshDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubserver.StandInServer;

/** The login screen's version check against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RefreshServiceTest {

    @Before
    public void freshCache() {
        JobTestSupport.freshCaches();
    }

    private static boolean updateDialogShows() throws InterruptedException {
        Robolectric.buildActivity(NewLoginActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Dialog latest = ShadowDialog.getLatestDialog();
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
        StandInServer.publishVersion(1);
        // its start downloads the file the answer names and asks to install it
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_start_refresh_dialog).performClick();
        Intent install = JobTestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}

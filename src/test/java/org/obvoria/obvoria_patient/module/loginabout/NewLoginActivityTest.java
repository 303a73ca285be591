/*
 * Checks NewLoginActivity's two login modes and its update prompt. The first test switches the
 * RadioGroup to code login and expects the password fields gone from the view tree. The second
 * publishes version 2, waits for a RefreshDialog, then allows extra real time and idles again, so
 * a repeated check would have shown a second dialog.
 */
package org.obvoria.obvoria_patient.module.loginabout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.dialog.RefreshDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

/** Needs MainApplication as the manifest's application (the password fragment injects through it). */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

    @Test
    public void showsPasswordLoginThenCodeLogin() {
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.edittext_login_username));
        assertNotNull(activity.findViewById(R.id.btn_login_login));

        ((RadioGroup) activity.findViewById(R.id.rg_new_login_way)).check(R.id.rb_new_login_code);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.phone_number));
        // A null lookup shows the password views were taken out of the tree, not just hidden.
        assertNull(activity.findViewById(R.id.edittext_login_username));
    }

    @Test
    public void oneVersionCheckAndOneUpdateDialog() throws Exception {
        StandInServer.startAndPoint();
        StandInServer.publishVersion(2);
        Robolectric.buildActivity(NewLoginActivity.class).setup();
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RefreshDialog);
        Thread.sleep(300); // a second check would have its answer by now
        // Idling after the sleep delivers any such second answer to the main thread before
        // counting.
        ShadowLooper.idleMainLooper();
        // getShownDialogs keeps every dialog shown in this test, so a count of one also rules out
        // a second RefreshDialog that was shown and dismissed.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RefreshDialog).count());
        // Version 1 is published again so that a login screen built later gets no update prompt
        // unless a test publishes a newer version.
        StandInServer.publishVersion(1);
    }
}

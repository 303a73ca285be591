/*
 * Runs the settings screen against a seeded cache. Toggling the notification switch must flip the
 * notification flag that NIMClient keeps in a static field, and record the state in the cache.
 * Logging out clears the login while keeping the phone number, and starts the login screen in a
 * new, cleared task.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.netease.nimlib.sdk.NIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.loginabout.NewLoginActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The notification switch and the logout, through the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void freshCache() {
        JobTestSupport.freshCaches();
    }

    @Test
    public void switchTogglesImNotificationAndLogoutKeepsOnlyThePhone() {
        // The cache is seeded by hand. This test logs in to no account.
        UserDataCacheController cache = UserDataCacheController.getInstance();
        cache.setPhoneNumber("13800000000");
        cache.setToken("a-token");
        cache.setInfostatus("0");
        // A state of "1" makes the switch open checked (348).
        cache.setNotificationState("1");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch notification = (Switch) activity.findViewById(R.id.switch_setting_notification);
        assertTrue(notification.isChecked());

        notification.performClick();
        // The switch writes NIMClient's static notificationEnabled field, read here by reflection.
        // The cache state becomes "0".
        assertFalse((Boolean) ReflectionHelpers.getStaticField(NIMClient.class, "notificationEnabled"));
        assertEquals("0", cache.getNotificationState());
        notification.performClick();
        assertTrue((Boolean) ReflectionHelpers.getStaticField(NIMClient.class, "notificationEnabled"));

        // The logout click is followed by idling the main looper, so posted work runs before the
        // cache is read.
        activity.findViewById(R.id.layout_setting_login_out).performClick();
        ShadowLooper.idleMainLooper();
        // Token and infostatus are cleared to empty strings, and the phone number is kept for the
        // next login.
        assertEquals("", cache.getToken());
        assertEquals("", cache.getInfostatus());
        assertEquals("13800000000", cache.getPhoneNumber());
        // The login screen is started from the application context, so it is read from the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        // Masks the flags so only NEW_TASK and CLEAR_TASK are compared, and any other flags on the
        // Intent are ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}

/*
 * Checks that starting the welcome screen with a cached phone and token registers XG push under
 * the token as the account. Registration happens on the main looper after startup, so the test
 * idles it for three seconds and then reads the account from the "xg_push_stand_in" preferences.
 */
package org.obvoria.obvoria_patient.module.welcom;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A start with a cached login registers XG push with the login's token as the account. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Before
    public void freshCache() {
        JobTestSupport.freshCaches();
    }

    @Test
    public void cachedLoginRegistersPushWithTheToken() {
        UserDataCacheController cache = UserDataCacheController.getInstance();
        cache.setPhoneNumber("13800000000");
        cache.setToken("the-cached-token");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Runs main-looper tasks due within the next 3 seconds, which covers the delayed work the
        // welcome screen posts.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // The push registration stores its account in these preferences, under the key "account".
        assertEquals("the-cached-token", RuntimeEnvironment.getApplication()
                .getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE).getString("account", null));
    }
}

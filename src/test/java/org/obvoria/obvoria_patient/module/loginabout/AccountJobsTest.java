/*
 * Runs the login screens against StandInServer and checks three flows. A password login opens
 * TabActivity and caches the phone, a token and matching user and YunXin ids. An empty password is
 * refused with a toast, and a wrong one gets the server's toast without a start. An SMS code
 * request starts the button countdown, and the code then registers a new account that goes to
 * FillInPatientInfoActivity. waitForStart is the shared wait for work done off the main thread,
 * and FillInPatientInfoActivityTest uses it as well.
 */
package org.obvoria.obvoria_patient.module.loginabout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** The account jobs through the login screens against the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void pointAtServer() throws Exception {
        JobTestSupport.freshCaches();
        StandInServer.startAndPoint();
        UserDataCacheController.getInstance().removeAllExceptPhone();
    }

    /** Runs the main looper until an activity is started or a toast shows (the requests run on io threads). */
    static Intent waitForStart(String toastOrNull) throws InterruptedException {
        // Each round idles the main looper over 1600 ms of looper time, then sleeps 25 ms of real
        // time, so 200 rounds give the other threads about five seconds of wall clock. A started
        // activity is checked first. A null result means either the toast showed or the rounds ran
        // out, so callers that expect a toast assert it again.
        for (int i = 0; i < 200; i++) {
            // Idling over a span also runs delayed main-thread messages due within it, not just
            // those due now.
            ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
            // peekNextStartedActivity leaves the intent queued, so a caller or a later check can
            // still read it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (toastOrNull != null && ShadowToast.showedToast(toastOrNull)) {
                return null;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void passwordLoginCachesProfileAndOpensTabs() throws Exception {
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edittext_login_username)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.edittext_login_password)).setText("123456");
        activity.findViewById(R.id.btn_login_login).performClick();

        // With null, only a started activity ends the wait early.
        Intent next = waitForStart(null);
        assertNotNull(next);
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        UserDataCacheController cache = UserDataCacheController.getInstance();
        assertEquals("13800000000", cache.getPhoneNumber());
        assertEquals(false, cache.getToken().isEmpty());
        // After login, the cached YunXin account is the user id itself.
        assertEquals(cache.getUserId(), cache.getYunXinAccount());
    }

    @Test
    public void emptyFieldIsRefusedAndWrongPasswordShowsTheServersMessage() throws Exception {
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edittext_login_username)).setText("13800000000");
        activity.findViewById(R.id.btn_login_login).performClick();
        assertEquals("手机号或密码不能为空", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(); // the click listener takes clicks again from the next frame
        ((EditText) activity.findViewById(R.id.edittext_login_password)).setText("wrong");
        activity.findViewById(R.id.btn_login_login).performClick();

        // The expected toast ends the wait early, and a null result shows that no activity started
        // first.
        assertNull(waitForStart("用户名或密码错误"));
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
    }

    @Test
    public void smsCodeStartsCountdownAndRegistersANewAccount() throws Exception {
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((RadioGroup) activity.findViewById(R.id.rg_new_login_way)).check(R.id.rb_new_login_code);
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.phone_number)).setText("13900000009");
        Button getCode = (Button) activity.findViewById(R.id.get_code);
        getCode.performClick();
        // The button does not disable in the same turn as the click, so the loop idles in 10 ms
        // steps until it does or 200 rounds pass.
        for (int i = 0; i < 200 && getCode.isEnabled(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("倒计时("));
        // Counting from when the countdown began, 59 s of looper time leave the button disabled
        // and 2 s more (about 61 s in all) enable it again. So the countdown ends somewhere
        // between those two marks.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(getCode.isEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());

        ((EditText) activity.findViewById(R.id.code)).setText(StandInServer.lastSmsCode("13900000009"));
        activity.findViewById(R.id.login).performClick();
        Intent next = waitForStart(null);
        assertEquals(FillInPatientInfoActivity.class.getName(), next.getComponent().getClassName());
        // A new account caches infostatus "1" along with the move to FillInPatientInfoActivity;
        // FillInPatientInfoActivityTest sees "0" once a profile is submitted.
        assertEquals("1", UserDataCacheController.getInstance().getInfostatus());
        // isFinishing can turn true after the start is seen, so it is waited for rather than
        // asserted at once.
        JobTestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(UserDataCacheController.getInstance().getUserId(),
                UserDataCacheController.getInstance().getYunXinAccount());
    }
}

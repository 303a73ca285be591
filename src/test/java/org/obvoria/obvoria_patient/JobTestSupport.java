package org.obvoria.obvoria_patient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.net.LoginBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubserver.StandInServer;

/** What the job tests share: an account logged in through the stand-in server, a fresh cache per test, waiting for the app. */
public class JobTestSupport {

    /** Each test has its own application: the cache singletons (the app's and the kit's) of an earlier one read other preferences. */
    public static void freshCaches() {
        ReflectionHelpers.setStaticField(UserDataCacheController.class, "userDataCacheController", null);
        ReflectionHelpers.setStaticField(com.netease.nim.uikit.cache.UserDataCacheController.class, "userDataCacheController", null);
    }

    /** Registers the phone, or logs it in, with the SMS code that the stand-in server sent. */
    public static LoginBean smsLogin(String phone) {
        PatientApi.getInstance().registerOrLoginVerificationCode(phone).toBlocking().first();
        return PatientApi.getInstance().registerOrLogin(phone, StandInServer.lastSmsCode(phone)).toBlocking().first();
    }

    /** Logs a new account in and caches its session, its profile still to be asked for. */
    public static void loginNewAccount(String phone) {
        LoginBean bean = smsLogin(phone);
        UserDataCacheController c = UserDataCacheController.getInstance();
        c.setWithUserBean(bean);
        c.setPhoneNumber(phone);
        c.setToken(bean.getToken());
    }

    /** Logs a new account in with a default doctor chosen. */
    public static void loginNewAccount(String phone, String doctorId) {
        loginNewAccount(phone);
        UserDataCacheController c = UserDataCacheController.getInstance();
        c.setDefaultDoctorId(doctorId);
        c.setDefaultDoctorName("Li Wei");
    }

    /** Logs in with the SMS code as the code login screen does, and caches what it caches. */
    public static void logInAs(String phone) {
        LoginBean bean = smsLogin(phone);
        bean.setUsername(phone);
        cacheLogin(bean, phone);
    }

    /** Caches the account as the login screen does; getInstance() may keep an earlier test's application, the screens read this one's. */
    public static void cacheLogin(LoginBean bean, String phone) {
        for (UserDataCacheController cache : new UserDataCacheController[]{UserDataCacheController.getInstance(),
                new UserDataCacheController(RuntimeEnvironment.getApplication())}) {
            cache.setToken(bean.getToken());
            cache.setDefaultDoctorId(bean.getDefaultDoctorId());
            cache.setWithUserBean(bean);
            cache.setPhoneNumber(phone);
            cache.setInfostatus(bean.getInfoStatus());
            cache.setAllowfollowdoctor(bean.getAllowFollowDoctor());
            cache.setDiseaseType(bean.getDiseasetype());
            cache.setPatientType(bean.getPatientType());
        }
    }

    /**
     * Runs the main looper, its clock not moved, until done holds (up to 10 s, the app's background
     * threads answering meanwhile), and fails if it doesn't; done is called once a turn.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        for (int i = 0; i < 400 && !ok; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            ok = done.call();
        }
        assertTrue(ok);
    }

    /** Waits for the next screen that the app starts. */
    public static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

package org.obvoria.obvoria_patient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.bean.InfoStatusBean;
import org.obvoria.obvoria_patient.bean.net.LoginBean;
import org.obvoria.obvoria_patient.module.loginabout.NewLoginActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.GetMD5ValueUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

/**
 * The app's requests to the stand-in server on this machine: the login's token goes with the
 * next request, and a login the server no longer knows ends in the logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PatientApiTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @Test
    public void tokenOfTheLoginGoesWithTheNextRequest() throws Exception {
        // Blocks on the first emitted item, so the token is known before it is cached.
        LoginBean login = PatientApi.getInstance().login(GetMD5ValueUtil.getMd5Value("123456"), "13800000000", "1")
                .toBlocking().first();
        UserDataCacheController.getInstance().setToken(login.getToken());
        // A one-element array lets the anonymous callback hand its result back to the test.
        final String[] peas = new String[1];
        CommonApiUtil.getInstance().getHealthPeaNumber(RuntimeEnvironment.getApplication(), new CommonApiUtil.Callback() {
            @Override
            public void onSuccess(String peaNumber) {
                peas[0] = peaNumber;
            }

            @Override
            public void onFailed() {
            }
        });
        // The request answers on another thread; waitFor runs the main looper for up to 10 seconds
        // until the callback has fired.
        JobTestSupport.waitFor(() -> peas[0] != null);
        // getHealthPeaNumber is expected to have cached the same value it passed to onSuccess.
        assertEquals(peas[0], UserDataCacheController.getInstance().getCacheHealthPea());
    }

    @Test
    public void expiredLoginLogsOut() {
        UserDataCacheController.getInstance().setToken("a-token-the-server-never-issued");
        // The activity is built but not set up; it only serves as the context for the dialog that
        // the subscriber shows.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        final boolean[] failed = new boolean[1];
        PatientApi.getInstance().getPersonalInfoStatus().subscribe(new QuitBaseSubscriber<InfoStatusBean>(activity) {
            @Override
            public void onSuccess(InfoStatusBean bean) {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });
        // The checks run only after the dialog the subscriber raised is dismissed and the main
        // looper has run.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();

        // An unknown token is expected to skip onFailed, clear the cached token to an empty string
        // and start the login screen.
        assertFalse(failed[0]);
        assertEquals("", UserDataCacheController.getInstance().getToken());
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

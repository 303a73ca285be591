package org.obvoria.obvoria_patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.net.LoginBean;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.loginabout.NewLoginActivity;
import org.obvoria.obvoria_patient.module.welcom.WelcomeActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.GetMD5ValueUtil;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StandInServer;

/** The start (AppStart) from the manifest's launcher: the splash, then the login or the tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Each test is a new process: the app's cache singleton must not keep an earlier test's Application. */
    @Before
    public void newProcess() throws Exception {
        // Nulls the static instance of both cache controllers, so the next getInstance builds one
        // on this test's Application.
        JobTestSupport.freshCaches();
    }

    @Test
    public void coldStartShowsSplashThenLogin() throws Exception {
        List<Activity> screens = AppStart.launch();

        // With nothing cached, exactly two screens open: the splash and then the login.
        assertEquals(2, screens.size());
        assertTrue(screens.get(0) instanceof WelcomeActivity);
        assertTrue(screens.get(1) instanceof NewLoginActivity);
    }

    @Test
    public void cachedLoginLogsInToImAndOpensTabs() throws Exception {
        StandInServer.startAndPoint();
        LoginBean login = PatientApi.getInstance().login(GetMD5ValueUtil.getMd5Value("123456"), "13800000000", "1")
                .toBlocking().first();
        UserDataCacheController cache = UserDataCacheController.getInstance();
        cache.setToken(login.getToken());
        cache.setUserId(login.getUserid());

        List<Activity> screens = AppStart.launch();

        assertTrue(screens.get(0) instanceof WelcomeActivity);
        assertTrue(screens.get(screens.size() - 1) instanceof TabActivity);
        // The IM account the start logs in with is expected to equal the user id from the login
        // answer.
        assertEquals(login.getUserid(), cache.getYunXinAccount());
    }
}

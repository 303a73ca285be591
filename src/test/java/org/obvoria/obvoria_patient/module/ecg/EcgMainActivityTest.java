/*
 * Robolectric tests of EcgMainActivity: it is opened from the home tab once an ECG order is placed
 * and confirmed on StandInServer, its record mode is set in the dialog tagged "mode", a start with
 * no ready recorder is refused, and the SDK is logged in as whichever patient is current. Only the
 * server-backed tests start StandInServer; the mode and refusal tests build the screen with no
 * server.
 */
package org.obvoria.obvoria_patient.module.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnenex.account.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import org.obvoria.obvoria_patient.AppStart;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.base.LogoutUtil;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

import stubserver.StandInServer;

/**
 * The ECG measurement screen: the home tab's ECG entry opens it for a patient with the ECG
 * service, the record mode comes from EcgSelectModelDialog, a start with no ready recorder shows
 * the SDK's refusal, and after a logout the next patient's screen logs the SDK in as that patient.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgMainActivityTest {

    /**
     * Resets cached data before each test, as a new process would start with none.
     */
    @Before
    public void newProcess() {
        JobTestSupport.freshCaches();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void homeTabsEcgEntryOpensTheScreenForAPaidService() throws Exception {
        StandInServer.startAndPoint();
        JobTestSupport.loginNewAccount("13900000131", "101");
        // The ECG order needs a shipping address, and the id the server returns for it goes into
        // the order.
        int addressId = PatientApi.getInstance().postShippingAddress("Area 1", 1, "Li", "13900000131")
                .toBlocking().first().id;
        PatientApi.getInstance().sureCommodityOrder(addressId, 2, "").toBlocking().first();
        // The server then confirms the account's ECG orders, giving the paid service the home tab
        // checks for.
        StandInServer.confirmEcgOrders("13900000131");

        // The launch returns the screens it opened in order, so the last one must be the tab
        // screen.
        List<Activity> screens = AppStart.launch();
        Activity tabs = screens.get(screens.size() - 1);
        assertTrue(tabs instanceof TabActivity);
        tabs.findViewById(R.id.rl_ecg_monitor).performClick();
        final Intent[] next = new Intent[1];
        // The started intent may appear only after a request, so it is polled and kept in a
        // one-slot array the lambda can write.
        JobTestSupport.waitFor(() -> (next[0] = shadowOf(tabs).getNextStartedActivity()) != null);
        assertEquals(EcgMainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void modeDialogSetsTheRecordMode() {
        EcgMainActivity activity = Robolectric.buildActivity(EcgMainActivity.class).setup().get();
        activity.findViewById(R.id.tv_ecg_mode).performClick();
        // The dialog is shown by a posted fragment transaction, so the main looper is idled before
        // it is looked up by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mode");
        // the current mode (30 s) is checked when the dialog opens
        assertTrue(((RadioButton) dialog.getView().findViewById(R.id.select_30)).isChecked());

        // Choosing 10 unchecks 30; confirm then writes the chosen mode's label back to the screen
        // after another idle.
        dialog.getView().findViewById(R.id.select_10).performClick();
        assertFalse(((RadioButton) dialog.getView().findViewById(R.id.select_30)).isChecked());
        dialog.getView().findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("记录模式10分钟", ((TextView) activity.findViewById(R.id.tv_ecg_mode)).getText().toString());
    }

    @Test
    public void startWithoutReadyRecorderShowsTheRefusal() {
        EcgMainActivity activity = Robolectric.buildActivity(EcgMainActivity.class).setup().get();
        // No server, SDK login or device is set up, so the start is refused and the SDK's error
        // code is shown in the state text.
        activity.findViewById(R.id.btn_ecg_record).performClick();
        ShadowLooper.idleMainLooper();

        String state = ((TextView) activity.findViewById(R.id.tv_ecg_device_state)).getText().toString();
        // not initialised, not logged in to the SDK, or no ready device
        assertTrue(state, state.matches("无法开始记录：.*\\((10001|10009|20002)\\)"));
        // The refused start leaves the button at its start label and keeps send disabled.
        assertEquals("开始记录", ((Button) activity.findViewById(R.id.btn_ecg_record)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_ecg_send).isEnabled());
    }

    @Test
    public void theNextPatientAfterALogoutRecordsUnderTheirOwnSdkAccount() throws Exception {
        StandInServer.startAndPoint();
        JobTestSupport.logInAs("13900000132");
        // Building the screen logs the SDK in as the cached user; the wait checks the SDK
        // session's user name becomes that user's id.
        Robolectric.buildActivity(EcgMainActivity.class).setup();
        String first = UserDataCacheController.getInstance().getUserId();
        JobTestSupport.waitFor(() -> first.equals(SessionManager.getInstance().getUserInfo().userName));
        LogoutUtil.logOut();
        JobTestSupport.logInAs("13900000133");
        // After the logout and a second login, a new screen must switch the SDK session to the
        // second patient's id rather than keep the first.
        Robolectric.buildActivity(EcgMainActivity.class).setup();
        String next = UserDataCacheController.getInstance().getUserId();
        JobTestSupport.waitFor(() -> next.equals(SessionManager.getInstance().getUserInfo().userName));
    }
}

/*
 * Submits FillInPatientInfoActivity for freshly registered accounts. logInNewAccount registers a
 * phone by SMS code and puts its token in the shared cache, so the activity's requests go out as
 * that account. One test completes a profile with an ID card number under one phone, then enters
 * the same number under a second phone and expects a CustomAlertDialog and no started activity.
 * The other test picks an operation type, sees a future date refused, sets a past date, and
 * expects TabActivity along with updated cached status and disease type.
 */
package org.obvoria.obvoria_patient.module.loginabout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.obvoria.obvoria_patient.view.dialog.CustomAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.StandInServer;

/** A new account completes its profile on FillInPatientInfoActivity and goes on to the tabs. */
@RunWith(RobolectricTestRunner.class)
public class FillInPatientInfoActivityTest {

    @Before
    public void freshCache() {
        JobTestSupport.freshCaches();
    }

    /** Registers the phone through the SMS code and caches its token, as the code login does. */
    private static UserDataCacheController logInNewAccount(String phone) throws Exception {
        StandInServer.startAndPoint();
        UserDataCacheController cache = UserDataCacheController.getInstance();
        cache.removeAllExceptPhone();
        cache.setToken(JobTestSupport.smsLogin(phone).getToken());
        return cache;
    }

    @Test
    public void idCardOfAnotherPhoneShowsTheDialog() throws Exception {
        logInNewAccount("13900000012");
        // toBlocking().first() waits on the test thread for the answer, so the first account holds
        // this ID card number before the second one logs in.
        PatientApi.getInstance().completeInfo("110105194912310038", "5", "", "李四", "李四", 1, null)
                .toBlocking().first();
        // The second login replaces the cached token, so the activity below sends as the second
        // account.
        logInNewAccount("13900000013");

        FillInPatientInfoActivity activity = Robolectric.buildActivity(FillInPatientInfoActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.rbClinic)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edit_fiii_in_patient_info_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.edit_fiii_in_patient_info_idcard)).setText("110105194912310038");
        activity.findViewById(R.id.btn_fill_in_patient_info_sure).performClick();
        // The dialog comes only after the server's answer, hence the wait. The null next activity
        // then shows that the submit did not go on to another screen.
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void completedProfileOpensTabsAndAFutureDateIsRefused() throws Exception {
        UserDataCacheController cache = logInNewAccount("13900000011");

        FillInPatientInfoActivity activity = Robolectric.buildActivity(FillInPatientInfoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_fiii_in_patient_info_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.edit_fiii_in_patient_info_idcard)).setText("11010519491231002X");
        // Opens the single-choice dialog; performItemClick with position 1 picks its second list
        // item.
        activity.findViewById(R.id.singlechoose_layout_operation_type).performClick();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_single_choose);
        types.performItemClick(null, 1, 1);

        TextView date = (TextView) activity.findViewById(R.id.input_patient_time);
        // now is read once, so both dates are relative to the current year Y: the first call sets
        // 1 January of Y+1 and the second 1 January of Y-1, since month 0 is January.
        Calendar now = Calendar.getInstance();
        activity.findViewById(R.id.layout_input_patient_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calling the listener directly runs the activity's own date check. For the future date
        // that leaves the field empty and shows a toast.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                now.get(Calendar.YEAR) + 1, 0, 1);
        assertEquals("你选择的时间不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("", date.getText().toString());
        // The past date from this second call is the one the submit below goes ahead with.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                now.get(Calendar.YEAR) - 1, 0, 1);

        activity.findViewById(R.id.btn_fill_in_patient_info_sure).performClick();
        // Reuses AccountJobsTest's wait, because the submit's answer only arrives through the main
        // looper.
        Intent next = AccountJobsTest.waitForStart(null);
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // After the completed profile, the cache holds infostatus "0" and disease type "6", where
        // a new account had "1".
        assertEquals("0", cache.getInfostatus());
        assertEquals("6", cache.getDiseaseType());
    }
}

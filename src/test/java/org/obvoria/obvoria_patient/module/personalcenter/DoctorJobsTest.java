/*
 * Runs four doctor flows end to end as freshly logged-in accounts, building each screen with
 * Robolectric from the Intent the previous screen started: choosing among linked doctors,
 * searching and then linking from the card, following from the certified list, and scanning a
 * doctor's QR code. Each step reads the next Intent from the shadow of the screen that started it,
 * so a test's screens must be built in the order a user would open them. The server is started
 * once for the class, and the caches are cleared before and after every test, so nothing carries
 * from one test to the next.
 */
package org.obvoria.obvoria_patient.module.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.module.erweimasaomiao.CaptureActivity;
import org.obvoria.obvoria_patient.module.homepage.PhoneConsultationJobsTest;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.RelatedToDoctorActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.SearchDoctorActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.DoctorCardActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.DoctorInfoActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.view.dialog.CustomAlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import stubserver.StandInServer;

/** Finding, linking and choosing doctors as a new account, through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest {

    /**
     * Runs once before any test so that every PatientApi call in the class reaches the started
     * server.
     */
    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    /**
     * Runs both before and after each test, so a failed test's login or default doctor cannot leak
     * into the next test.
     */
    @Before
    @After
    public void freshCache() throws Exception {
        JobTestSupport.freshCaches();
    }

    @Test
    public void linkedDoctorsListSetsTheDefaultAndShowsTheCard() throws Exception {
        // Each test in this class logs in with its own phone number.
        JobTestSupport.loginNewAccount("13900000031");
        // Links two doctors straight through the API and blocks until each call answers, so the
        // list screen has both entries before it opens.
        PatientApi.getInstance().followDoc("101").toBlocking().first();
        PatientApi.getInstance().followDoc("102").toBlocking().first();
        // Making 101 the default means the info screen opens on that doctor, which sets the button
        // label awaited below.
        UserDataCacheController.getInstance().setDefaultDoctorId("101");

        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The home tab's "has doctor" area starts the info screen, and that Intent is fed to the
        // build.
        Intent mine = PhoneConsultationJobsTest.tap(home, R.id.ll_homepage_has_doctor);
        final DoctorInfoActivity screen = Robolectric.buildActivity(DoctorInfoActivity.class, mine).setup().get();
        final TextView name = (TextView) screen.findViewById(R.id.txt_doctor_info_name);
        final TextView button = (TextView) screen.findViewById(R.id.btn_doctor_info);
        // The doctor data loads asynchronously, so the test polls until the button shows the label
        // for a doctor who is already the default.
        waitFor(() -> "当前默认医生".equals(button.getText().toString()));
        assertEquals("Li Wei", name.getText().toString());

        AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.h_listvew_doctor_info);
        // One list entry for each of the two followed doctors.
        assertEquals(2, list.getAdapter().getCount());
        // Clicks position 1, the second linked doctor (102). The button label changes because that
        // doctor is not the default.
        list.performItemClick(null, 1, 1);
        waitFor(() -> "设置为默认医生".equals(button.getText().toString()));
        assertEquals("Zhang Min", name.getText().toString());

        Thread.sleep(400); // xUtils drops a second click within 300 ms
        // The card Intent carries the chosen doctor as "name&&id", here "Zhang Min&&102", under
        // DoctorInfoActivity.S_FOR_CARD_INFO.
        screen.findViewById(R.id.layout_doctor_info_mingpian).performClick();
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals("Zhang Min&&102", card.getStringExtra(DoctorInfoActivity.S_FOR_CARD_INFO));
        DoctorCardActivity cardScreen = Robolectric.buildActivity(DoctorCardActivity.class, card).setup().get();
        assertEquals("Zhang Min医生", ((TextView) cardScreen.findViewById(R.id.txt_doctor_card_name)).getText().toString());
        // A non-null drawable shows the card screen produced a code image from that extra.
        assertNotNull(((ImageView) cardScreen.findViewById(R.id.img_doctor_card_code)).getDrawable());

        // The card was clicked just before this, so this second sleep keeps the next click outside
        // the same throttle window.
        Thread.sleep(400);
        // Clicking the button while a non-default doctor is shown makes that doctor the default
        // and closes the screen. The cache then holds both the id and the name of 102.
        button.performClick();
        waitFor(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
        assertEquals("102", UserDataCacheController.getInstance().getDefaultDoctorId());
        assertEquals("Zhang Min", UserDataCacheController.getInstance().getDefaultDoctorName());
    }

    @Test
    public void searchFromTheHomeTabThenLinkFromTheCard() throws Exception {
        JobTestSupport.loginNewAccount("13900000032");
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Tapping add-doctor on the home tab starts the search screen for a result. The Intent is
        // kept so the result can be matched to it at 122.
        Intent add = PhoneConsultationJobsTest.tap(home, R.id.btn_home_page_add_doctor);
        SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class, add).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Zhang");
        final ListView results = (ListView) search.findViewById(R.id.listview_search_message);
        // The search runs after the text changes and fills the list asynchronously. Only the
        // single doctor matching "Zhang" should come back.
        waitFor(() -> results.getAdapter().getCount() > 0);
        assertEquals(1, results.getAdapter().getCount());
        // Picking the result sets RESULT_OK on the search screen, with the doctor in the result
        // Intent.
        results.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // the home tab hands the doctor found on to the link screen, as a scanned card is
        shadowOf(home).receiveResult(add, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Intent card = shadowOf(home).getNextStartedActivity();
        // The link screen reads the same "name&&id" format under the literal key "doctorInfo".
        assertEquals("Zhang Min&&102", card.getStringExtra("doctorInfo"));
        final RelatedToDoctorActivity link = Robolectric.buildActivity(RelatedToDoctorActivity.class, card).setup().get();
        final TextView name = (TextView) link.findViewById(R.id.txt_related_to_doctor_name);
        // The name is loaded asynchronously and shown with a suffix appended to it, so the test
        // waits for the full text.
        waitFor(() -> "Zhang Min医生".equals(name.getText().toString()));
        assertEquals("Zhang Min医生", name.getText().toString());
        link.findViewById(R.id.rl_related_to_doctor_mingpian).performClick(); // the card shows the doctor shown here
        DoctorCardActivity cardScreen = Robolectric.buildActivity(DoctorCardActivity.class,
                shadowOf(link).getNextStartedActivity()).setup().get();
        assertEquals("Zhang Min医生", ((TextView) cardScreen.findViewById(R.id.txt_doctor_card_name)).getText().toString());
        Thread.sleep(400); // xUtils drops a second click within 300 ms
        link.findViewById(R.id.btn_related_to_doctor).performClick();
        // Linking is asynchronous, so the wait is on the cached default id. After it, the screen
        // is expected to be finishing.
        waitFor(() -> "102".equals(UserDataCacheController.getInstance().getDefaultDoctorId()));
        assertTrue(link.isFinishing());
        assertEquals("Zhang Min", UserDataCacheController.getInstance().getDefaultDoctorName());
        // The server's doctor list now starts with 102, which confirms the link reached the server
        // and not just the cache.
        assertEquals("102", PatientApi.getInstance().getDoctorList().toBlocking().first().get(0).getDoctorId());
    }

    @Test
    public void certifiedListSendsAFollowRequestAndPagesToTheEnd() throws Exception {
        JobTestSupport.loginNewAccount("13900000033");
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        Intent add = PhoneConsultationJobsTest.tap(home, R.id.btn_home_page_add_doctor);
        final SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class, add).setup().get();
        final ListView certified = (ListView) search.findViewById(R.id.lv_certified_doc);
        // docAdapter is a field on the activity, read directly. The first page of certified
        // doctors holds two entries.
        waitFor(() -> search.docAdapter.getCount() > 0);
        assertEquals(2, search.docAdapter.getCount());
        final TextView more = (TextView) search.findViewById(R.id.tv_consumer_load_more);
        ((View) more.getParent()).performClick();
        // The footer's text changes to its end-of-list label once the next page comes back.
        waitFor(() -> "没有更多了".equals(more.getText().toString()));
        // The count is still 2, so the empty second page added nothing.
        assertEquals(2, search.docAdapter.getCount());

        // Builds row 1 (doctor 102) through getView without scrolling and clicks its add button.
        // The follow request then raises a CustomAlertDialog.
        search.docAdapter.getView(1, null, certified).findViewById(R.id.tv_adapter_add_member).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        // The negative button is the one this flow expects to complete the follow, set 102 as
        // default and close the search screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.appbase_alert_negative).performClick();
        assertTrue(search.isFinishing());
        assertEquals("102", UserDataCacheController.getInstance().getDefaultDoctorId());
        assertEquals("102", PatientApi.getInstance().getDoctorList().toBlocking().first().get(0).getDoctorId());
    }

    @Test
    public void scanningADoctorsCodeOpensTheLinkScreen() throws Exception {
        JobTestSupport.loginNewAccount("13900000037");
        // Camera and storage permissions are granted up front, so the scanner's permission checks
        // pass and it starts without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Built with no Intent: the scan entry is reached straight from the search screen.
        SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        search.findViewById(R.id.ll_scan_qr_code).performClick();
        Intent scan = shadowOf(search).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.sv_capture_preview))
                .getFakeSurfaceHolder();
        // The holder's callbacks are fired by hand to tell the capture screen its preview surface
        // exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder); // the preview's surface is up: the camera starts
        }
        // The capture screen's private camera is read by reflection, to learn its preview size and
        // to push frames into its preview callback.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: a luminance plane, then chroma
        // A uniform mid-grey frame has no code in it, so decoding finds nothing and no screen
        // starts (184).
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertNull(shadowOf(capture).getNextStartedActivity());

        // The QR image is a square half the preview height on each side. For example, with a
        // 640x480 preview the code is 240x240, and the frame is 640*480*3/2 = 460800 bytes, of
        // which the first 307200 are luminance.
        BitMatrix code = new QRCodeWriter().encode("Zhang Min&&102", BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the top-left square holds the code. Every other luminance pixel is set
                // light (255), and the chroma bytes keep the 128 fill.
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded code starts the link screen with the decoded text as "doctorInfo", and the
        // capture screen closes itself.
        Intent link = shadowOf(capture).getNextStartedActivity();
        assertEquals(RelatedToDoctorActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("Zhang Min&&102", link.getStringExtra("doctorInfo"));
        assertTrue(capture.isFinishing());
    }
}

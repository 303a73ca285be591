/*
 * Walks a new account through booking a phone consultation and following it up, driving each
 * screen under Robolectric against the StandInServer. tap clicks a view and polls the screen's
 * shadow for the activity it starts, and the test builds each started intent into the next
 * activity. The booking screen sets its picId asynchronously, so the test waits for it before
 * booking. It then counts the pictures stored under that id with a direct HTTP request.
 */
package org.obvoria.obvoria_patient.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.view.ShowBigImageActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.SubscribeDoctorActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import com.google.gson.JsonParser;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubserver.StandInServer;

/** A phone consultation of a new account, booked and followed through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneConsultationJobsTest {

    /**
     * Runs once for the class, so the test shares one server started by
     * StandInServer.startAndPoint.
     */
    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    /**
     * Runs before and after each test, so the booking starts and ends with cleared caches.
     */
    @Before
    @After
    public void freshCache() throws Exception {
        JobTestSupport.freshCaches();
    }

    /** Taps a view of the screen and waits for the screen it starts. */
    public static Intent tap(Activity screen, int id) throws Exception {
        // Polling with waitFor also covers screens started after an asynchronous answer; the array
        // carries the found intent out of the lambda.
        screen.findViewById(id).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void bookWithANoteThenFollowTheCountdownAndRedial() throws Exception {
        String phone = "13900000041";
        JobTestSupport.loginNewAccount(phone, "101");
        PatientApi.getInstance().followDoc("101").toBlocking().first();
        UserDataCacheController c = UserDataCacheController.getInstance();
        // Only the cached balance is set here, not the server's.
        c.setCacheHealthPea("500");
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();

        Intent askIntent = tap(home, R.id.rl_homepage_dial);
        assertEquals(PhoneAskActivity.class.getName(), askIntent.getComponent().getClassName());
        PhoneAskActivity ask = Robolectric.buildActivity(PhoneAskActivity.class, askIntent).setup().get();
        assertEquals("Li Wei 医生", ((TextView) ask.findViewById(R.id.tv_docName)).getText().toString());
        assertEquals("60健康豆/分钟", ((TextView) ask.findViewById(R.id.tv_normalPrice)).getText().toString());
        // The tip embeds the countPrice extra from the intent, so the expected text is built from
        // that same extra.
        assertEquals("确认问诊后，将先扣除您" + askIntent.getStringExtra("countPrice") + "健康豆",
                ((TextView) ask.findViewById(R.id.tv_tip)).getText().toString());
        ask.findViewById(R.id.btn_AddBeanOrBooking).performClick();
        Intent bookIntent = shadowOf(ask).getNextStartedActivity();
        assertEquals(TelBookingActivity.class.getName(), bookIntent.getComponent().getClassName());

        final TelBookingActivity book = Robolectric.buildActivity(TelBookingActivity.class, bookIntent).setup().get();
        ((EditText) book.findViewById(R.id.et_addNote)).setText("夜间心悸");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        book.findViewById(R.id.iv_picMulPick).performClick();
        Intent pick = shadowOf(book).getNextStartedActivity();
        // The picker is capped at three pictures, matching the three files written next.
        assertEquals(3, pick.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        ArrayList<String> pictures = new ArrayList<String>();
        for (int i = 1; i <= 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ecg" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            pictures.add(file.getAbsolutePath());
        }
        shadowOf(book).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, pictures));
        GridView grid = (GridView) book.findViewById(R.id.gv_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second picture, and its large view offers the delete button.
        grid.performItemClick(null, 1, 1); // the second picture, large, with a delete button
        Activity big = Robolectric.buildActivity(ShowBigImageActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        big.findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the deletion reach the grid's adapter before it is counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getAdapter().getCount());
        // After the second of three pictures is removed, position 1 holds the third.
        assertEquals(pictures.get(2), grid.getAdapter().getItem(1));
        ShadowLooper.idleMainLooper();
        waitFor(() -> ReflectionHelpers.getField(book, "picId") != null); // the record id the booking and its pictures go under
        // Booking finishes the screen and starts the confirmation screen.
        book.findViewById(R.id.btn_sureBooking).performClick();
        waitFor(() -> book.isFinishing());
        Intent booked = shadowOf(book).getNextStartedActivity();
        assertEquals(SubscribeDoctorActivity.class.getName(), booked.getComponent().getClassName());
        // The server is asked directly for the picture list under picId, with the token passed as
        // a query parameter.
        final String uploaded = CommonParameter.URL + "patient/getPicUriListByIdYlRecord.do?token=" + c.getToken()
                + "&id=" + ReflectionHelpers.getField(book, "picId");
        // Counts the elements of the response's JSON data array; each call makes a fresh request.
        Callable<Integer> count = () -> new JsonParser().parse(new OkHttpClient().newCall(new Request.Builder().url(uploaded).build())
                .execute().body().string()).getAsJsonObject().getAsJsonArray("data").size();
        // Pictures go up asynchronously after booking, so the count is polled until it reaches 2:
        // the three picked less the one deleted.
        waitFor(() -> count.call() == 2);
        assertEquals(2, (int) count.call());
        SubscribeDoctorActivity done = Robolectric.buildActivity(SubscribeDoctorActivity.class, booked).setup().get();
        assertTrue(((TextView) done.findViewById(R.id.tv_subscribe_doctor_tip)).getText().toString().startsWith("电话咨询预约成功"));

        // With the booking in place, the same home entry now opens the applied screen instead of
        // the ask screen.
        Intent followIntent = tap(home, R.id.rl_homepage_dial);
        assertEquals(PhoneAskAppliedActivity.class.getName(), followIntent.getComponent().getClassName());
        final PhoneAskAppliedActivity follow = Robolectric.buildActivity(PhoneAskAppliedActivity.class, followIntent).setup().get();
        final TextView tip = (TextView) follow.findViewById(R.id.tv_dialTip);
        // Waits for the countdown to appear after the note. The regex then accepts only 09:50 to
        // 09:59 directly after the note text.
        waitFor(() -> tip.getText().toString().startsWith("夜间心悸09:5"));
        assertTrue(tip.getText().toString(), tip.getText().toString().matches("夜间心悸09:5\\d"));

        // CALL_PHONE was granted above, and the dial starts an ACTION_CALL intent for the asserted
        // number.
        follow.findViewById(R.id.ll_dial).performClick();
        Intent call = shadowOf(follow).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008888888", call.getDataString());
        ShadowLooper.idleMainLooper();
        // Continuing finishes the screen and opens the confirmation screen with isTelContinue set
        // to the string "true".
        follow.findViewById(R.id.btn_dialContinue).performClick();
        waitFor(() -> follow.isFinishing());
        Intent next = shadowOf(follow).getNextStartedActivity();
        assertEquals(SubscribeDoctorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", next.getStringExtra("isTelContinue"));
    }
}

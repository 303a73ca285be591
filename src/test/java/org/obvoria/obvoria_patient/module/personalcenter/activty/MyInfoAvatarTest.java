/*
 * Drives the profile screen as a logged-in account. It picks an avatar from the gallery and checks
 * that the upload exists on the server, then seeds one follow-up upload through the API and checks
 * the recovery history list and its plan button. Screens are built with Robolectric, and a gallery
 * pick is answered by handing a result Intent back to the screen that started it. The caches are
 * cleared before and after each test.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StandInServer;

/** My profile, and a new avatar picked from the gallery, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoAvatarTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @org.junit.Before
    @org.junit.After
    public void freshCache() throws Exception {
        JobTestSupport.freshCaches();
    }

    @Test
    public void galleryPictureBecomesTheAvatarOnTheServer() throws Exception {
        // The second argument "101" is passed as given to the login helper.
        JobTestSupport.loginNewAccount("13900000032", "101");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        final Activity screen = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        final TextView phone = (TextView) screen.findViewById(R.id.txt_my_info_list_phone);
        // The profile loads asynchronously. The phone number showing up marks it as loaded before
        // the avatar is touched.
        waitFor(() -> phone.getText().toString().contains("13900000032"));
        screen.findViewById(R.id.img_my_info_avatar).performClick();
        // Clicking the avatar raises a chooser dialog. Its local-picture option starts the gallery
        // pick.
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.text_dialog_localpic).performClick();
        // Runs pending main-looper work so the pick Intent has been started before it is read.
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 40x40 JPEG is written to the cache directory, because the screen reads the
        // returned URI and uploads that file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Answers the pick with RESULT_OK and a file URI to the JPEG, as a gallery would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        final UserDataCacheController cache = UserDataCacheController.getInstance();
        // After a successful upload the cache's head-picture value changes from empty to the name
        // the server gave the file.
        waitFor(() -> !cache.getHeadPicture().isEmpty());
        String headpic = cache.getHeadPicture();
        assertTrue(headpic, !headpic.isEmpty());

        // A GET on the upload base URL plus that name must return 200, which shows the server
        // stored the picture under that name.
        HttpURLConnection c = (HttpURLConnection) new URL(
                org.obvoria.obvoria_patient.constant.CommonParameter.PIC_URL_UPLOAD + headpic).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void recoveryHistoryListsTheUploadAndOpensThePlan() throws Exception {
        JobTestSupport.loginNewAccount("13900000033", "101");
        // A timestamp 400 days back, in milliseconds. The 400L keeps the product in long:
        // 400*24*3600*1000 = 34,560,000,000, which is beyond an int's range.
        String op = String.valueOf(System.currentTimeMillis() - 400L * 24 * 3600 * 1000);
        // The visit time of the first follow-up entry is reused for the upload below.
        String visitTime = org.obvoria.obvoria_patient.api.PatientApi.getInstance().getFollowUpData(op)
                .toBlocking().first().visitInfoList.get(0).getVisitTime();
        org.obvoria.obvoria_patient.api.PatientApi.getInstance()
                .uploadFollowup3("", op, "101", "[]", "", "rec-33", visitTime).toBlocking().first();

        Activity screen = Robolectric.buildActivity(RecoveryCourseActivity.class).setup().get();
        final android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.listview_my_recovery_course);
        // The adapter is set asynchronously, so the wait checks for null before counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals(2, list.getAdapter().getCount()); // the upload's entry and the load-more footer
        // The plan button starts MyKangFuJiHuaActivity. Only the started Intent is checked.
        screen.findViewById(R.id.button_kangfu).performClick();
        Intent plan = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyKangFuJiHuaActivity.class.getName(), plan.getComponent().getClassName());
        // The plan screen itself is not built: Robolectric's legacy BitmapRegionDecoder shadow
        // rejects the null options that the screen passes (Android accepts them).
    }
}

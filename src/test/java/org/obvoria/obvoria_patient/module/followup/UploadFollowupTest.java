package org.obvoria.obvoria_patient.module.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.service.UploadFollowupService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StandInServer;

/** G1: the first step of a follow-up upload hands the record on and uploads its pictures in the background. */
@RunWith(RobolectricTestRunner.class)
public class UploadFollowupTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @org.junit.Before
    @org.junit.After
    public void freshCache() throws Exception {
        java.lang.reflect.Field f = org.obvoria.obvoria_patient.tool.UserDataCacheController.class
                .getDeclaredField("userDataCacheController");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static Intent picked(String type, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<ImageInfoBean> list = new ArrayList<ImageInfoBean>();
        list.add(new ImageInfoBean(file.getAbsolutePath()));
        return new Intent().putExtra("type", type).putExtra("data", list);
    }

    @Test
    public void firstStepPassesTheRecordOnAndUploadsThePictures() throws Exception {
        FollowUpJobsTest.login("13900000034");
        UploadFollowupService service = Robolectric.buildService(UploadFollowupService.class).create().get();
        final UploadFollowupService.MyBinder binder = (UploadFollowupService.MyBinder) service.onBind(null);
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), UploadFollowupService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(RuntimeEnvironment.getApplication(), UploadFollowupService.class), binder);

        final Activity step1 = Robolectric.buildActivity(UploadFollowup1Activity.class,
                new Intent().putExtra("visitTime", String.valueOf(System.currentTimeMillis()))).setup().get();
        FollowUpJobsTest.waitFor(() -> binder.mRecordId != null && !binder.mRecordId.isEmpty());
        String recordId = binder.mRecordId;
        assertFalse(recordId.isEmpty());
        // the picker's results, as PhotoPickActivity hands them back for request 1000
        java.lang.reflect.Method result = UploadFollowup1Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(step1, 1000, Activity.RESULT_OK, picked("holter", "holter.jpg"));
        result.invoke(step1, 1000, Activity.RESULT_OK, picked("ucg", "ucg.jpg"));
        step1.findViewById(R.id.tv_submit_step1).performClick();
        Intent step2 = shadowOf(step1).getNextStartedActivity();
        assertEquals(UploadFollowup2Activity.class.getName(), step2.getComponent().getClassName());
        assertEquals(recordId, ((org.obvoria.obvoria_patient.bean.net.FollowupUploadBean)
                step2.getSerializableExtra("followupInfo")).getRecordId());

        FollowUpJobsTest.waitFor(() -> Boolean.TRUE.equals(binder.isUploadPicSuccess.get(recordId)));
        assertTrue(Boolean.TRUE.equals(binder.isUploadPicSuccess.get(recordId)));
    }
}

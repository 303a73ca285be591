package org.obvoria.obvoria_patient.module.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.nextStarted;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.module.patientcase.activity.AppliedSuccessActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.ShouShuXuZhiActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

/** Surgery reservation: the notes and call, choosing a surgeon, materials with pictures per group. */
@RunWith(RobolectricTestRunner.class)
public class SurgeryReservationTest {

    static final String PHONE = "13800000000";

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    /** Logs in with the SMS code as the code login screen does, and caches what it caches. */
    @Before
    public void logIn() {
        JobTestSupport.logInAs(PHONE);
    }

    static Intent picked(String type, String... paths) {
        ArrayList<ImageInfoBean> beans = new ArrayList<>();
        for (String p : paths) {
            beans.add(new ImageInfoBean(p));
        }
        return new Intent().putExtra("type", type).putExtra("data", beans);
    }

    static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f.getAbsolutePath();
    }

    @Test
    public void notesCallTheClinic() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity notes = Robolectric.buildActivity(ShouShuXuZhiActivity.class).setup().get();
        notes.findViewById(R.id.operation_bodadianhua2).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02800000000", call.getDataString());
    }

    @Test
    public void chooseASurgeonAndSubmitMaterialsWithPicturesPerGroup() throws Exception {
        final int before = PatientApi.getInstance().getOperationApplyStatus().toBlocking().first().getApptexts().size();
        ChooseDoctorActivity choose = Robolectric.buildActivity(ChooseDoctorActivity.class).setup().get();
        final ListView doctors = (ListView) choose.findViewById(R.id.listview_choose_message);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return doctors.getAdapter().getCount() > 0;
            }
        });
        doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.choosedoctorbuju_button_yiyuan).performClick();
        choose.findViewById(R.id.choose_button_tijiao).performClick();
        Intent toSubmit = nextStarted();
        assertEquals(SubmitMaterialsActivity.class.getName(), toSubmit.getComponent().getClassName());

        SubmitMaterialsActivity submit = Robolectric.buildActivity(SubmitMaterialsActivity.class, toSubmit).setup().get();
        ((TextView) submit.findViewById(R.id.et_patient_name)).setText("张三");
        ((TextView) submit.findViewById(R.id.et_patient_number)).setText(PHONE);
        ((TextView) submit.findViewById(R.id.tv_patient_sex)).setText("男");
        ((TextView) submit.findViewById(R.id.tv_patient_age)).setText("56");
        ((TextView) submit.findViewById(R.id.tv_patient_place)).setText("四川 成都");
        ((TextView) submit.findViewById(R.id.tv_patient_disease)).setText("冠心病");
        Method result = SubmitMaterialsActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        int pick = SubmitMaterialsActivity.RESULT_REQUEST_PICK_PHOTO;
        result.invoke(submit, pick, Activity.RESULT_OK, picked("holter", picture("holter")));
        result.invoke(submit, pick, Activity.RESULT_OK, picked("ucg", picture("ucg")));
        result.invoke(submit, pick, Activity.RESULT_OK, picked("other", picture("other")));
        // Emptying the "other" group keeps the holter and ucg pictures.
        result.invoke(submit, pick, Activity.RESULT_OK, picked("other"));
        submit.findViewById(R.id.bt_commit).performClick();
        assertTrue(!"请上传心电图和心脏彩超图片".equals(ShadowToast.getTextOfLatestToast()));

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
                return "材料提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        List<?> applies = PatientApi.getInstance().getOperationApplyStatus().toBlocking().first().getApptexts();
        assertEquals(before + 1, applies.size());
        assertEquals(AppliedSuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderAliPayActivity;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderPayFailureActivity;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.operation_order.OperationOrderPaySelectActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.AppliedSuccessActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.MessageDetailActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.MyMessageActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.OperationReservationActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.ReferralActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.ShouShuXuZhiActivity;
import org.obvoria.obvoria_patient.module.photopick.PhotoPickActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StandInServer;

/** Surgery reservation: the notes and call; from the home tab the surgeon, the materials, the referral and the deposit. */
@RunWith(RobolectricTestRunner.class)
public class SurgeryReservationTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @Before
    public void freshCache() {
        JobTestSupport.freshCaches();
    }

    /**
     * Builds a picker answer with the given type and one ImageInfoBean per path; with no paths the
     * "data" list is empty, which the materials test uses to clear the other pictures.
     */
    static Intent picked(String type, String... paths) {
        ArrayList<ImageInfoBean> beans = new ArrayList<>();
        for (String p : paths) {
            beans.add(new ImageInfoBean(p));
        }
        return new Intent().putExtra("type", type).putExtra("data", beans);
    }

    /**
     * Writes a 40×30 JPEG at quality 90 into the app's cache directory and returns its absolute
     * path; calling it twice with one name overwrites the same file.
     */
    static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f.getAbsolutePath();
    }

    @Test
    public void notesCallTheClinic() throws Exception {
        // CALL_PHONE is granted up front so the click can go straight to the call Intent checked
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity notes = Robolectric.buildActivity(ShouShuXuZhiActivity.class).setup().get();
        notes.findViewById(R.id.operation_bodadianhua2).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02800000000", call.getDataString());
    }

    /** From the home tab: a surgeon, the materials, the data the review asks for (referral), then the deposit, unpaid. */
    @Test
    public void fromTheHomeTileToTheReferralAndAnUnpaidDeposit() throws Exception {
        // A new account makes the home tab start with incomplete personal information, which the
        // first tile click must report.
        JobTestSupport.loginNewAccount("13900000281");
        // Storage permissions are granted for the picture steps that follow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserDataCacheController cache = UserDataCacheController.getInstance();
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The home tab loads the info status asynchronously; waiting for "1" makes the first tile
        // click see it and answer with the complete-your-information dialog.
        waitFor(() -> "1".equals(cache.getInfostatus()));
        home.findViewById(R.id.rl_homepage_surgery).performClick();
        assertEquals("请先完善个人信息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.appbase_alert_message)).getText().toString());
        // Completes the profile on the server and copies the returned status into the cache, which
        // the tile reads, so the second click opens ChooseDoctorActivity.
        cache.setInfostatus(PatientApi.getInstance().completeInfo("110101199003072816", "2", "", "张三", "张三", 0, null)
                .toBlocking().first().getInfoStatus());

        home.findViewById(R.id.rl_homepage_surgery).performClick();
        ChooseDoctorActivity choose = Robolectric.buildActivity(ChooseDoctorActivity.class, nextStarted()).setup().get();
        final ListView doctors = (ListView) choose.findViewById(R.id.listview_choose_message);
        waitFor(() -> doctors.getAdapter().getCount() > 0);
        // Submitting with no surgeon picked only toasts; a surgeon is then picked through a row's
        // button, and the second submit starts SubmitMaterialsActivity.
        choose.findViewById(R.id.choose_button_tijiao).performClick();
        assertEquals("你未选择医生", ShadowToast.getTextOfLatestToast());
        doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.choosedoctorbuju_button_yiyuan).performClick();
        choose.findViewById(R.id.choose_button_tijiao).performClick();

        SubmitMaterialsActivity submit = Robolectric.buildActivity(SubmitMaterialsActivity.class, nextStarted()).setup().get();
        ((TextView) submit.findViewById(R.id.et_patient_name)).setText("张三");
        ((TextView) submit.findViewById(R.id.et_patient_number)).setText("13900000281");
        // Sex and disease come from list dialogs; chooseItem(0) taps each first entry, which the
        // assertion below reads back as 男 and 心房颤动.
        submit.findViewById(R.id.tv_patient_sex).performClick();
        chooseItem(0);
        ((TextView) submit.findViewById(R.id.tv_patient_age)).setText("56");
        // The place picker is a popup of two wheels; the looper is idled so the wheels are laid
        // out before drag measures their rows.
        submit.findViewById(R.id.tv_patient_place).performClick();
        View place = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        drag(place.findViewById(R.id.wheelView_province), 5); // from 甘肃省 back to 四川省
        drag(place.findViewById(R.id.wheelView_city), -1);
        place.findViewById(R.id.btn_select_city_ok).performClick();
        assertEquals("自贡市", JobTestSupport.text(submit, R.id.tv_patient_place));
        submit.findViewById(R.id.tv_patient_disease).performClick();
        chooseItem(0);
        assertEquals("男 心房颤动", JobTestSupport.text(submit, R.id.tv_patient_sex) + " " + JobTestSupport.text(submit, R.id.tv_patient_disease));
        // Committing before any picture is chosen is refused with a toast asking for both required
        // pictures.
        submit.findViewById(R.id.bt_commit).performClick();
        assertEquals("请上传心电图和心脏彩超图片", ShadowToast.getTextOfLatestToast());
        // The ECG and UCG views are plain click targets, while the other-pictures grid is opened
        // through its last cell, as pick does for any GridView.
        pick(submit, submit.findViewById(R.id.iv_pic_ecg), picked("holter", picture("holter")));
        pick(submit, submit.findViewById(R.id.iv_pic_ucg), picked("ucg", picture("ucg")));
        GridView others = (GridView) submit.findViewById(R.id.gv_pic_other);
        pick(submit, others, picked("other", picture("other")));
        pick(submit, others, picked("other")); // emptying the other pictures keeps the two
        // recordId is read by reflection, and commit is pressed only after the screen holds one.
        waitFor(() -> ReflectionHelpers.getField(submit, "recordId") != null);
        submit.findViewById(R.id.bt_commit).performClick();
        // Each poll idles the main looper by five seconds so delayed work posted during the upload
        // can run before the toast is checked.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            return "材料提交成功".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(AppliedSuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Two pictures are expected under the record: the ECG and the UCG, the other picture
        // having been cleared before commit.
        waitFor(() -> uploaded(ReflectionHelpers.getField(submit, "recordId")) == 2);

        // the doctor's review (the server's part) asks for more data
        String applyId = PatientApi.getInstance().getOperationApplyStatus().toBlocking().first().getApptexts().get(0).getApplyid();
        StandInServer.askForSurgeryData(applyId);
        // The detail button must read "去完善" once the data request exists, and it leads to the
        // progress screen whose newest row has the complete-data button.
        Activity reservations = progressFromTheNewestMessage(home, "去完善");
        SurgeryProgressTest.newestRow(reservations).findViewById(R.id.operationreservationlayout_quwansan).performClick();
        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class, nextStarted()).setup().get();
        GridView grid = (GridView) referral.findViewById(R.id.gridview_refre_consultation);
        // Two pictures go into the referral grid; clicking cell 0 opens the viewer, whose answer
        // names the first of its uris in "mDelUrls", leaving one picture.
        pick(referral, grid, picked("", picture("report"), picture("scan")));
        grid.performItemClick(null, 0, 0);
        Intent viewer = nextStarted();
        ArrayList<String> deleted = new ArrayList<>(viewer.getStringArrayListExtra("mArrayUri").subList(0, 1));
        shadowOf(referral).receiveResult(viewer, Activity.RESULT_OK, new Intent().putStringArrayListExtra("mDelUrls", deleted));
        ((TextView) referral.findViewById(R.id.edit_referral_describe)).setText("术前检查已完成");
        referral.findViewById(R.id.btn_referral_commit).performClick();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            return "转诊成功".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(AppliedSuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
        // One picture on the server under the referral's rid shows the deleted one was not sent:
        // two picked minus one deleted.
        waitFor(() -> uploaded(ReflectionHelpers.getField(referral, "rid")) == 1);
        // a later referral starts with no pictures: those of this one are not sent again
        ReferralActivity again = Robolectric.buildActivity(ReferralActivity.class, referral.getIntent()).setup().get();
        Thread.sleep(400); // xUtils drops a second click within 300 ms
        again.findViewById(R.id.btn_referral_commit).performClick();
        assertEquals("请添加就诊图片", ShadowToast.getTextOfLatestToast());

        // After the referral, the newest message's button reads "去支付", and the row's payment
        // button leads to the pay choice.
        reservations = progressFromTheNewestMessage(home, "去支付");
        SurgeryProgressTest.newestRow(reservations).findViewById(R.id.operationreservationlayout_zhifu).performClick();
        Activity select = Robolectric.buildActivity(OperationOrderPaySelectActivity.class, nextStarted()).setup().get();
        // Alipay is chosen; OrderAliPayActivity's setup alone starts OrderPayFailureActivity,
        // since the payment comes back unpaid.
        select.findViewById(R.id.cb_alipay).performClick();
        select.findViewById(R.id.sure_order_btn).performClick();
        Robolectric.buildActivity(OrderAliPayActivity.class, nextStarted()).setup();
        assertEquals(OrderPayFailureActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Taps the item at index in the list of the dialog shown last. */
    private static void chooseItem(int index) {
        // The last shown dialog is cast to the support AlertDialog, and its list's child at index
        // is passed as the clicked view, so that child must already be laid out.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(index), index, index);
    }

    /** Drags a wheel down by items rows (up for a negative count), as a finger does. */
    private static void drag(View wheel, int items) {
        // Idling first lets the wheel lay out; child 2's height counts as one row, so with rows 20
        // px high a count of 5 moves the finger from y 0 to y 100 and -1 moves it to y -20, all in
        // one gesture with events 10 ms apart.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        float by = items * ((ViewGroup) wheel).getChildAt(2).getHeight();
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, by, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, by, 0));
    }

    /** Hands the picker's answer to the screen whose view opened it. */
    private static void pick(Activity screen, View opener, Intent answer) throws Exception {
        // A GridView is opened through its last cell: with an adapter count of 2, cell 1 is
        // clicked.
        if (opener instanceof GridView) {
            ((GridView) opener).performItemClick(null, ((GridView) opener).getAdapter().getCount() - 1, 0);
        } else {
            opener.performClick();
        }
        Intent picker = nextStarted();
        assertEquals(PhotoPickActivity.class.getName(), picker.getComponent().getClassName());
        // receiveResult delivers the answer to the screen's onActivityResult with RESULT_OK,
        // matched to the Intent the opener started.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, answer);
    }

    /** The messages list's newest message, its action button (once it reads label) tapped: the progress screen. */
    private static Activity progressFromTheNewestMessage(Activity home, final String label) throws Exception {
        home.findViewById(R.id.txt_homepage_see_all_message).performClick();
        Activity messages = Robolectric.buildActivity(MyMessageActivity.class, nextStarted()).setup().get();
        final ListView rows = (ListView) messages.findViewById(R.id.lv_screens_list);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        // The newest message must be a surgery reservation one, its text starting with 手术预约,
        // before row 0 is opened.
        assertTrue(((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString().startsWith("手术预约"));
        rows.performItemClick(null, 0, 0);
        final Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, nextStarted()).setup().get();
        // The detail loads asynchronously, so the wait holds until its button text equals label.
        waitFor(() -> label.equals(JobTestSupport.text(detail, R.id.text_button)));
        detail.findViewById(R.id.text_button).performClick();
        return Robolectric.buildActivity(OperationReservationActivity.class, nextStarted()).setup().get();
    }

    /** How many pictures the server keeps under this record. */
    private static int uploaded(String recordId) throws Exception {
        // Asks the server directly over HTTP with the cached token, blocking the test thread, and
        // counts the entries of the JSON "data" array.
        String url = CommonParameter.URL + "patient/getPicUriListByIdYlRecord.do?token="
                + UserDataCacheController.getInstance().getToken() + "&id=" + recordId;
        return JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string())
                .getAsJsonObject().getAsJsonArray("data").size();
    }
}

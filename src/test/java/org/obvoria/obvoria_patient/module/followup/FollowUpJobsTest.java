package org.obvoria.obvoria_patient.module.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.database.YlDiseaseListHandler;
import org.obvoria.obvoria_patient.bean.net.LoginBean;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.response.FollowUpBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.view.customview.SingleChooseLayout;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubserver.StandInServer;

/** Follow-up jobs of a new account against the stand-in server, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpJobsTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    /**
     * Runs both before and after each test, so a test neither inherits cached state nor leaves any
     * behind.
     */
    @org.junit.Before
    @org.junit.After
    public void freshCache() throws Exception {
        JobTestSupport.freshCaches();
    }

    /** A new account whose profile gives an operation (400 days ago unless given), cached as the profile form caches it. */
    static void loginOperated(String phone) {
        // The default operation time is now in seconds minus 400 days, which is 400 × 86400 =
        // 34,560,000 seconds earlier.
        loginOperated(phone, System.currentTimeMillis() / 1000 - 400L * 86400);
    }

    static void loginOperated(String phone, long operatedSeconds) {
        // The same "101" is set as the default doctor id once the profile is complete.
        JobTestSupport.loginNewAccount(phone, "101");
        String operated = String.valueOf(operatedSeconds);
        // The ID number is a fixed prefix plus phone.substring(7), the last four digits of the
        // phone, so "13900000031" gives a prefix followed by "0031" and each phone gets a distinct
        // number.
        LoginBean bean = PatientApi.getInstance().completeInfo("11010119900307" + phone.substring(7), "2", operated,
                "张三", "张三", 0, "").toBlocking().first();
        UserDataCacheController c = UserDataCacheController.getInstance();
        // The returned profile is copied into the shared cache, with its info status and patient
        // type, so the screens read it as a completed profile.
        c.setWithUserBean(bean);
        c.setInfostatus(bean.getInfoStatus());
        c.setPatientType(bean.getPatientType());
        c.setDefaultDoctorId("101");
    }

    /** The recovery tab, once it shows the follow-ups, and its fetch has filled the local disease table. */
    static RecyclerView recoveryTab() throws Exception {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(R.id.rb_tab_recovery).performClick();
        final RecyclerView list = (RecyclerView) tabs.findViewById(R.id.rv_follow_up_list);
        final YlDiseaseListHandler table = new YlDiseaseListHandler(RuntimeEnvironment.getApplication());
        // Waits until the list has rows and the local table holds exactly 9 entries of type 9, so
        // the tab's fetch has finished writing before any test goes on.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && table.findByType(9) != null && table.findByType(9).size() == 9);
        return layOut(list);
    }

    /** Lays the list out (again, after its rows changed) so that its rows are children. */
    static RecyclerView layOut(RecyclerView list) {
        // Without measure and layout the RecyclerView has no row children to click; 1080 × 4000
        // leaves room for the rows the tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Every view of a type under root, in screen order. */
    static <T> List<T> all(View root, Class<T> type, List<T> found) {
        // A depth-first walk that adds each parent before its children, and the children in index
        // order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** Opens a single-choice question and taps its option at position. */
    static void choose(SingleChooseLayout question, int position) {
        question.performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ListView list = (ListView) options.findViewById(R.id.listview_single_choose);
        // The item is clicked by position alone; no row view is passed.
        list.performItemClick(null, position, position);
    }

    static String texts(View root) {
        // Joins the text of every TextView under root, one per line, in tree order, so callers can
        // use contains and indexOf on it.
        StringBuilder s = new StringBuilder();
        for (TextView t : all(root, TextView.class, new ArrayList<TextView>())) {
            s.append(t.getText()).append('\n');
        }
        return s.toString();
    }

    /** A submitted follow-up in the list opens its detail: the text, the answers and the pictures, one of them saved. */
    @Test
    public void submittedFollowUpOpensItsDetail() throws Exception {
        loginOperated("13900000031");
        String op = UserDataCacheController.getInstance().getDiseaseTime();
        // Takes the server's first visit, whose visit time is the one the follow-up below is
        // submitted for.
        FollowUpBean.VisitInfo first = PatientApi.getInstance().getFollowUpData(op).toBlocking().first().visitInfoList.get(0);
        // A three-byte JPEG is posted straight to the picture endpoint under the record id
        // "rec-31", the same id the follow-up uses; those three bytes are checked once more at the
        // end as the saved file's length.
        RequestBody picture = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", UserDataCacheController.getInstance().getToken())
                .addFormDataPart("idylRecord", "rec-31")
                .addFormDataPart("pic", "holter.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(org.obvoria.obvoria_patient.constant.CommonParameter.PIC_URL_UPLOAD
                + "visit/upload_pic.do").post(picture).build()).execute().close();
        // Submits the description, three answer ids with empty values, an INR value of "2.1", and
        // the visit time for record "rec-31".
        PatientApi.getInstance().uploadFollowup3("术后一月无不适", op, "101",
                "[{\"newDiseaseId\":903,\"value\":\"\"},{\"newDiseaseId\":910,\"value\":\"\"},{\"newDiseaseId\":911,\"value\":\"\"}]", "2.1", "rec-31", first.getVisitTime())
                .toBlocking().first();

        RecyclerView list = recoveryTab();
        Activity tabs = (Activity) list.getContext();
        list.getChildAt(0).findViewById(R.id.ll_recovery_item).performClick();
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(FollowupDetail2Activity.class.getName(), detail.getComponent().getClassName());

        final Activity screen = Robolectric.buildActivity(FollowupDetail2Activity.class, detail).setup().get();
        final TextView descrip = (TextView) screen.findViewById(R.id.tv_pat_descrip);
        // The detail loads after the screen is built, so the test waits for the description before
        // it reads the other fields.
        waitFor(() -> "术后一月无不适".equals(descrip.getText().toString()));
        assertEquals("inr检查值：2.1", ((TextView) screen.findViewById(R.id.tv_inr_value)).getText().toString());
        long uploaded = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(JobTestSupport.text(screen, R.id.tv_finish_time)).getTime();
        // The finish time is shown to the minute, so it only has to lie within two minutes of now.
        assertTrue(Math.abs(System.currentTimeMillis() - uploaded) < 120000);
        String answers = texts(screen.findViewById(R.id.ll_disease_record));
        assertTrue(answers, answers.contains("按时服药：") && answers.contains("是") && !answers.contains("再次住院"));
        // each heading above its answers; no doctor's reply yet: its block, text and all, stays hidden
        assertTrue(answers, answers.indexOf("近期症状：") < answers.indexOf("心悸"));
        assertFalse(screen.findViewById(R.id.tv_content_doc_reply).isShown());

        RecyclerView pics = (RecyclerView) screen.findViewById(R.id.rv_pics_followup_detail);
        // The picture list is laid out so that its first picture exists as a child that can be
        // long-pressed.
        pics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pics.layout(0, 0, 1080, 1000);
        pics.getChildAt(0).performLongClick();
        // The long press opens the save dialog; its save button writes the picture under
        // HealtyHeart/Image on external storage.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_dialog_save_pic).performClick();
        final File saved = new File(Environment.getExternalStorageDirectory(), "HealtyHeart/Image");
        waitFor(() -> "保存至相册成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The first file in that folder must be exactly the three bytes that were uploaded.
        assertEquals(3, saved.listFiles()[0].length());
    }

    /** The older one-page form keeps every single-choice answer, not only the last one. */
    @Test
    public void oldFormSendsEachSingleChoiceAnswer() throws Exception {
        loginOperated("13900000037");
        // Called for its side effect: the tab's fetch fills the local disease table before the
        // form is opened.
        recoveryTab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final FollowUpDetailActivity form = Robolectric.buildActivity(FollowUpDetailActivity.class).setup().get();
        // The record id is set only after the form has loaded, so it is polled by field until it
        // is non-null.
        waitFor(() -> ReflectionHelpers.getField(form, "mRecordId") != null);
        List<SingleChooseLayout> questions = all(form.findViewById(R.id.ll_disease_record), SingleChooseLayout.class,
                new ArrayList<SingleChooseLayout>());
        assertEquals(2, questions.size());
        choose(questions.get(0), 0); // 按时服药: 是
        choose(questions.get(1), 0); // 再次住院: 有
        // Each picture slot starts a picker; its "type" extra names the slot, and the result
        // passed back carries a file named after that type, such as "<type>.jpg".
        for (int slot : new int[]{R.id.iv_pic_holter, R.id.iv_pic_ucg}) {
            form.findViewById(slot).performClick();
            Intent pick = shadowOf(form).getNextStartedActivity();
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                    UploadFollowupTest.picked(pick.getStringExtra("type"), pick.getStringExtra("type") + ".jpg"));
        }
        form.findViewById(R.id.bt_commit).performClick();
        final String recordId = ReflectionHelpers.getField(form, "mRecordId");
        final String[] records = new String[1];
        // A RuntimeException from the blocking call counts as not stored yet, so the lookup is
        // retried until it returns.
        waitFor(() -> {
            try {
                records[0] = PatientApi.getInstance().getVisitInfoByRecordId(recordId).toBlocking().first()
                        .getVisitMessage().getYlTheOther();
                return true;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        // The trailing comma in the pattern keeps "910" from matching a longer id that starts with
        // those digits.
        for (String id : new String[]{"910", "911", "920", "921"}) {
            assertTrue(records[0], records[0].contains("\"diseaseId\":" + id + ","));
        }
    }
}

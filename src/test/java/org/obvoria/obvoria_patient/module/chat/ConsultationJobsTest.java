package org.obvoria.obvoria_patient.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.session.activity.EcgDetectDetailActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.view.DialPopupWindow;
import org.obvoria.obvoria_patient.view.dialog.TuwenDialog;
import android.support.v7.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.obvoria.obvoria_patient.view.dialog.EcgConsultDialog;
import org.obvoria.obvoria_patient.module.healthbean.HealthBeanInsufficientActivity;
import org.obvoria.obvoria_patient.module.pay.GoPayActivity;
import org.obvoria.obvoria_patient.view.dialog.CustomAlertDialog;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.module.homepage.PrivateDocActivity;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.privatedoc.SelectPrivateDocActivity;
import android.view.View;
import android.widget.ListView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

/** Consultations of a new account against the stand-in server, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationJobsTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    /** A fresh process before and after: the cache singleton reads the running test's application, as the screens' own controllers do. */
    @org.junit.Before
    @org.junit.After
    public void freshCache() throws Exception {
        // Running after each test as well keeps a later test from reading this test's cached
        // controller.
        JobTestSupport.freshCaches();
    }

    /**
     * Gives dialogs and popups a fully set-up host activity with the light AppCompat theme; the
     * tests read the intents it starts through its shadow.
     */
    static Activity host() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        return activity;
    }

    @Test
    public void tuwenWithTheVoucherOpensTheTeamChat() throws Exception {
        // Logs in a new account with doctor 101 as the cached default doctor.
        JobTestSupport.loginNewAccount("13900000011", "101");
        Activity home = host();
        new TuwenDialog(home, "tuwen").showPop();
        // showPop shows the dialog, so it is the latest dialog ShadowDialog recorded.
        final TuwenDialog dialog = (TuwenDialog) ShadowDialog.getLatestDialog();
        final TextView next = (TextView) dialog.findViewById(R.id.next_step_text);
        next.performClick(); // before the wallet answers: nothing happens yet
        assertNull(shadowOf(home).getNextStartedActivity());
        // The button text changes once the wallet answers, and that change marks the dialog as
        // ready.
        waitFor(() -> "开始咨询".equals(next.getText().toString()));
        // A new account's balance reads 500 here, the base for the bean counts in the other tests.
        assertEquals(500, Double.parseDouble(((TextView) dialog.findViewById(R.id.my_healthPea)).getText().toString()), 0);
        next.performClick();
        Intent fill = shadowOf(home).getNextStartedActivity();
        assertEquals(FillInConsultationActivity.class.getName(), fill.getComponent().getClassName());
        // Pay method 1 is the same value that the shortfall test passes to tuwenStart together
        // with a voucher id.
        assertEquals(1, fill.getIntExtra("payMethod", 0));

        // setup takes the screen through its create, start and resume steps with the intent the
        // dialog built.
        FillInConsultationActivity screen = Robolectric.buildActivity(FillInConsultationActivity.class, fill).setup().get();
        View commit = screen.findViewById(R.id.btn_fillin_consultation_commit);
        assertFalse(commit.isClickable()); // nothing written, no picture: no tap goes through
        ((EditText) screen.findViewById(R.id.edit_fillin_consultation_describe)).setText("活动后胸闷");
        // Described text alone makes the commit button clickable, before any picture is added.
        assertTrue(commit.isClickable());
        // The counter shows the description's five characters against a limit of 200.
        assertEquals("5/200", ((TextView) screen.findViewById(R.id.txt_fillin_consultation_describe_char_number)).getText().toString());
        // a picture, as the picker hands it back
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chest.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A 30 by 30 JPEG in the cache directory gives the upload a real file.
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<ImageInfoBean> picked = new ArrayList<ImageInfoBean>();
        picked.add(new ImageInfoBean("file://" + picture.getAbsolutePath()));
        // onActivityResult is not public, so it is reached by reflection and fed the picked list
        // under the data extra.
        Method result = FillInConsultationActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(screen, FillInConsultationActivity.RESULT_REQUEST_PICK_PHOTO, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        commit.performClick();
        final Activity s = screen;
        // The commit works in the background; the test waits until the screen finishes.
        waitFor(() -> s.isFinishing());
        Intent toChat = shadowOf(screen).getNextStartedActivity();
        assertNotNull(toChat);
        assertEquals(TeamMessageActivity.class.getName(), toChat.getComponent().getClassName());
        // The chat that opens is the team whose id the cache holds.
        assertEquals(UserDataCacheController.getInstance().getTeamId(), toChat.getStringExtra(TeamMessageActivity.EXTRA_TEAM_ID));

        // the chat lists the consultation; its row opens the question with the uploaded picture
        TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class, toChat).setup().get();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.nim_team_message_list);
        // Measuring and laying out the list makes the RecyclerView bind its rows; without that,
        // findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("活动后胸闷", ((TextView) row.findViewById(R.id.txt_listview_im_message_group_detail_info)).getText().toString());
        // Tapping the row opens the consultation in the kit's own FillInConsultationActivity,
        // which is a different class from the app's.
        row.findViewById(R.id.txt_listview_im_rl).performClick();
        Intent question = shadowOf(chat).getNextStartedActivity();
        Activity asked = Robolectric.buildActivity(com.netease.nim.uikit.session.activity.FillInConsultationActivity.class, question).setup().get();
        assertEquals("活动后胸闷", ((TextView) asked.findViewById(R.id.txt_fillin_consultation_describe_response)).getText().toString());
        final RecyclerView pictures = (RecyclerView) asked.findViewById(R.id.recycler_view);
        // The uploaded picture loads asynchronously, so the count is polled.
        waitFor(() -> pictures.getAdapter().getItemCount() == 1);
        assertEquals(1, pictures.getAdapter().getItemCount());
    }
    @Test
    public void tooFewBeansForATextConsultationLeadToRechargeTheShortfall() throws Exception {
        JobTestSupport.loginNewAccount("13900000017", "101");
        // Takes the first voucher id from the wallet and spends it, so the consultations after it
        // cost beans.
        int voucher = PatientApi.getInstance().getWalletSummary().toBlocking().first().ticketList.get(0).getTicketHoldByPatientId();
        PatientApi.getInstance().tuwenStart("101", 1, voucher).toBlocking().first();
        for (int i = 0; i < 16; i++) { // 16 text consultations with Li Wei at 30 beans: 20 left
            PatientApi.getInstance().tuwenStart("101", 0, 0).toBlocking().first();
        }
        Activity home = host();
        new TuwenDialog(home, "tuwen").showPop();
        final TuwenDialog dialog = (TuwenDialog) ShadowDialog.getLatestDialog();
        final View usePea = dialog.findViewById(R.id.use_pea);
        // The bean option turning disabled marks that the balance has arrived and is below the
        // price of one consultation.
        waitFor(() -> !usePea.isEnabled());
        assertEquals(20, Double.parseDouble(((TextView) dialog.findViewById(R.id.my_healthPea)).getText().toString()), 0);
        dialog.findViewById(R.id.next_step_text).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(GoPayActivity.class.getName(), pay.getComponent().getClassName());
        GoPayActivity recharge = Robolectric.buildActivity(GoPayActivity.class, pay).setup().get();
        // The shortfall is 30 − 20 = 10 beans, shown with a payment of 1.0.
        assertEquals("10", ((TextView) recharge.findViewById(R.id.tv_need_pea)).getText().toString());
        assertEquals("1.0", ((TextView) recharge.findViewById(R.id.tv_need_pay_money)).getText().toString());
    }
    @Test
    public void adviserIsBoughtAtTheTappedRowsPrice() throws Exception {
        JobTestSupport.loginNewAccount("13900000014", "101");
        for (int i = 0; i < 9; i++) { // 9 text consultations with Li Wei at 30 beans: 230 left
            PatientApi.getInstance().tuwenStart("101", 0, 0).toBlocking().first();
        }
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Waits until the home tab has cached both the lowest adviser price and the current
        // balance.
        waitFor(() -> !UserDataCacheController.getInstance().getPrivatedoctormincost().isEmpty()
                && "230".equals(UserDataCacheController.getInstance().getCacheHealthPea()));
        tabs.findViewById(R.id.rl_homepage_private_doc).performClick();
        PrivateDocActivity explain = Robolectric.buildActivity(PrivateDocActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The explain screen shows 190, the lower of the two row prices checked below.
        assertEquals("190", ((TextView) explain.findViewById(R.id.tv_private_doc_price)).getText().toString());
        explain.findViewById(R.id.btn_open_immediately).performClick();
        Intent select = shadowOf(explain).getNextStartedActivity();
        SelectPrivateDocActivity screen = Robolectric.buildActivity(SelectPrivateDocActivity.class, select).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.rv_private_doc_list);
        // The rows come from the server; at least three must be in the adapter before the list is
        // laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // A tall layout makes the list create child views for its first rows, so getChildAt can
        // reach them.
        list.layout(0, 0, 1080, 4000);
        assertEquals("300.0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_private_doc_price)).getText().toString());
        assertEquals("190.0", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_private_doc_price)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_item_purchase_service).performClick();
        // The 300-bean row costs more than the 230 balance, so its tap shows an alert dialog
        // instead of buying.
        assertEquals(CustomAlertDialog.class, ShadowDialog.getLatestDialog().getClass());
        ShadowDialog.getLatestDialog().dismiss();

        // A team chat opened before the purchase lets the test see it close afterwards.
        TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class,
                new Intent().putExtra(TeamMessageActivity.EXTRA_TEAM_ID, "team-open")).setup().get();
        list.getChildAt(1).findViewById(R.id.tv_item_purchase_service).performClick();
        waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // 230 − 190 = 40 beans left, read straight from the server.
        assertEquals(40, Double.parseDouble(PatientApi.getInstance().getHealthPeaNumber().toBlocking().first().getHealthPeaNumber), 0);
        // "not now": the kit's UpdateImViewsEvent closes the open chat
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the looper so the event is delivered before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(chat.isFinishing());
        // the home tab's adviser card shows its dates as dates
        final TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The card's due date is expected 30 days from now, formatted as yyyy-MM-dd in the default
        // time zone.
        final String due = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        waitFor(() -> due.equals(JobTestSupport.text(home, R.id.tv_due_to_time)));

        // a one-off answer from the new adviser: her one-off price (60) against the 40 left
        Activity ecg = host();
        // Opens the one-off adviser sheet; its views are found through the content view, since it
        // is a popup and not a dialog.
        DialPopupWindow once = new DialPopupWindow(ecg, "privateDocOnce");
        final View sheet = once.getContentView();
        sheet.findViewById(R.id.next_step_text).performClick(); // before the balance answers: it threw
        // Waits for both the balance and the tip: 60 − 40 = 20 beans short.
        waitFor(() -> "40".equals(((TextView) sheet.findViewById(R.id.my_healthPea)).getText().toString())
                && "您还需要充值20健康豆来发起一次健康顾问".equals(((TextView) sheet.findViewById(R.id.consultant_tip)).getText().toString()));
        assertEquals("40", ((TextView) sheet.findViewById(R.id.my_healthPea)).getText().toString());
        assertEquals("60健康豆/次", ((TextView) sheet.findViewById(R.id.payment_rate)).getText().toString());
        assertEquals("您还需要充值20健康豆来发起一次健康顾问", ((TextView) sheet.findViewById(R.id.consultant_tip)).getText().toString());
        sheet.findViewById(R.id.next_step_text).performClick();
        Intent pay = shadowOf(ecg).getNextStartedActivity();
        assertEquals(GoPayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment intent carries the flow name and the 20-bean shortfall.
        assertEquals("privateDocOnce", pay.getStringExtra("from"));
        assertEquals(20.0, pay.getDoubleExtra("recharge_count", 0), 0);
    }
    @Test
    public void tooFewBeansForAVisitShowTheShortfall() throws Exception {
        JobTestSupport.loginNewAccount("13900000015", "101");
        for (int i = 0; i < 16; i++) { // 16 text consultations with Li Wei at 30 beans, one with Zhang Min at 20
            PatientApi.getInstance().tuwenStart("101", 0, 0).toBlocking().first();
        }
        // Together, 16 × 30 + 20 = 500 beans are spent, which leaves a balance of 0.
        PatientApi.getInstance().tuwenStart("102", 0, 0).toBlocking().first();
        final String[] peas = new String[1];
        // Refreshes the cached balance and waits for the callback.
        CommonApiUtil.getInstance().getHealthPeaNumber(RuntimeEnvironment.getApplication(), new CommonApiUtil.Callback() {
            @Override
            public void onSuccess(String peaNumber) {
                peas[0] = peaNumber;
            }

            @Override
            public void onFailed() {
            }
        });
        waitFor(() -> peas[0] != null);
        // Caches the visit price that the server returns for the arguments 3 and 101.
        UserDataCacheController.getInstance().setVisitPrice(
                PatientApi.getInstance().getPrivateDocPrice("3", "101").toBlocking().first().getHealthpea());

        Activity home = host();
        new EcgConsultDialog(home, "", "Li Wei").show();
        // Tapping start with the balance below the visit price opens the shortfall notice instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start).performClick();
        Intent notice = shadowOf(home).getNextStartedActivity();
        assertEquals(HealthBeanInsufficientActivity.class.getName(), notice.getComponent().getClassName());
        HealthBeanInsufficientActivity screen = Robolectric.buildActivity(HealthBeanInsufficientActivity.class, notice).setup().get();
        assertEquals("您的余额不足，您需要20.0健康豆来进行随访",
                ((TextView) screen.findViewById(R.id.title_notice)).getText().toString());
        screen.findViewById(R.id.tv_recharge).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoPayActivity.class.getName(), pay.getComponent().getClassName());
        // With a zero balance, the whole 20.0-bean visit price is the recharge.
        assertEquals(20.0, pay.getDoubleExtra("recharge_count", 0), 0);
    }
    @Test
    public void ecgReportSentToTheDoctorIsARowOfTheTeamChat() throws Exception {
        JobTestSupport.loginNewAccount("13900000016", "101");
        // Sets doctor 101 as the default on the server too, not only in the cache.
        PatientApi.getInstance().setDefaultDoctor("101").toBlocking().first();
        String measureId = sendRecordAsTheSdkDoes("13900000016");

        Activity ecg = host();
        // answerEcg with false leads to the team chat for the sent record; the start comes later,
        // so the intent is polled.
        org.obvoria.obvoria_patient.api.CommonApiUtil.getInstance().answerEcg(ecg, measureId, false);
        final Activity e = ecg;
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(e).getNextStartedActivity()) != null);
        assertEquals(TeamMessageActivity.class.getName(), started[0].getComponent().getClassName());
        TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class, started[0]).setup().get();
        ((EditText) chat.findViewById(R.id.nim_team_input)).setText("请看一下报告");
        chat.findViewById(R.id.nim_team_send).performClick();
        // Runs the looper so the sent message reaches the list.
        ShadowLooper.idleMainLooper();

        RecyclerView list = (RecyclerView) chat.findViewById(R.id.nim_team_message_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Two rows are expected: the ECG report first and the typed text second.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("心电检测报告", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_title_yx_ecg)).getText().toString());
        assertEquals("请看一下报告", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.nim_message_item_text_body)).getText().toString());

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.ll_item_yx_ecg).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(EcgDetectDetailActivity.class.getName(), open.getComponent().getClassName());
        EcgDetectDetailActivity detail = Robolectric.buildActivity(EcgDetectDetailActivity.class, open).setup().get();
        final TextView measured = (TextView) detail.findViewById(R.id.tv_time_ecg_detect_detail);
        waitFor(() -> measured.getText().toString().startsWith("心电图于"));
        // The detail screen's measured time is expected to equal the row's content text.
        assertEquals(((TextView) row.findViewById(R.id.tv_content_item_ecg)).getText().toString(), measured.getText().toString());
    }

    /** A recording sent to the ECG server under the patient's phone, as the recorder's send does; its record id. */
    private static String sendRecordAsTheSdkDoes(String phone) throws Exception {
        // Registers, logs in and sends a record directly to the ECG server, whose base URL is read
        // from the system property that StandInServer names.
        OkHttpClient http = new OkHttpClient();
        String base = System.getProperty(StandInServer.ECG_URL_PROPERTY) + "/sdk/";
        // The same account form serves both the register call and the login call.
        FormBody user = new FormBody.Builder().add("app_id", "app").add("app_secret", "secret")
                .add("user_name", phone).add("password", "pw").build();
        // The register answer is closed without being read.
        http.newCall(new Request.Builder().url(base + "user/register").post(user).build()).execute().close();
        String login = http.newCall(new Request.Builder().url(base + "user/login").post(user).build()).execute().body().string();
        // The bearer token sits at data.token in the login answer.
        String token = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        // The multipart record carries a per-phone md5 field, a per-phone path and a three-byte
        // zip body.
        RequestBody record = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file_md5", "md5-" + phone).addFormDataPart("user_sex", "ecg/" + phone + ".png")
                .addFormDataPart("file", "MED.zip", RequestBody.create(MediaType.parse("application/zip"), new byte[]{1, 2, 3})).build();
        String sent = http.newCall(new Request.Builder().url(base + "record/send").header("Authorization", "Bearer " + token)
                .post(record).build()).execute().body().string();
        JsonObject data = new JsonParser().parse(sent).getAsJsonObject().getAsJsonObject("data");
        // The record_id from the send answer is the measure id that the chat flow takes.
        return data.get("record_id").getAsString();
    }
}

/*
 * Drives the follow-up upload screens under Robolectric against the StandInServer, then reads the
 * results back through PatientApi calls to the same server. freshCache clears the caches before
 * and after each test. boundService must run before any step activity is set up. It registers one
 * UploadFollowupService binder that later bindings to that service receive, so a test can read the
 * binder's record id and upload flags. picked builds the picker result a step-one screen receives,
 * and next polls for whichever screen is started next.
 */
package org.obvoria.obvoria_patient.module.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.bean.net.FollowupUploadBean;
import org.obvoria.obvoria_patient.response.FollowupDetailBean;
import org.obvoria.obvoria_patient.service.UploadFollowupService;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.view.customview.SingleChooseLayout;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StandInServer;

/** The three-step follow-up upload, its payment and its re-upload, with the pictures going up in the background. */
@RunWith(RobolectricTestRunner.class)
public class UploadFollowupTest {

    /**
     * Runs once before any test of the class, so all the tests share the one server that
     * StandInServer.startAndPoint starts.
     */
    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    /**
     * Because it carries both annotations, it runs before and after each test, so no test starts
     * with, or leaves behind, the cached state of another.
     */
    @org.junit.Before
    @org.junit.After
    public void freshCache() throws Exception {
        JobTestSupport.freshCaches();
    }

    /**
     * Builds the result a picker hands back. A 30 by 30 ARGB_8888 bitmap is written as a
     * quality-90 JPEG into the app's cache directory under name, replacing any file of that name.
     * Its absolute path goes into a one-element ImageInfoBean list under "data", and the requested
     * type is echoed under "type".
     */
    static Intent picked(String type, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<ImageInfoBean> list = new ArrayList<ImageInfoBean>();
        list.add(new ImageInfoBean(file.getAbsolutePath()));
        return new Intent().putExtra("type", type).putExtra("data", list);
    }

    /** The service as the steps bind it. */
    static UploadFollowupService.MyBinder boundService() {
        UploadFollowupService service = Robolectric.buildService(UploadFollowupService.class).create().get();
        // The cast holds only because the service's onBind returns its MyBinder.
        UploadFollowupService.MyBinder binder = (UploadFollowupService.MyBinder) service.onBind(null);
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), UploadFollowupService.class);
        // Registers the binder for this intent and component, so the shadow application hands this
        // same binder to a screen that binds UploadFollowupService. The test and the steps then
        // share its fields, such as mRecordId, mPicUrlsList and isUploadPicSuccess.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(RuntimeEnvironment.getApplication(), UploadFollowupService.class), binder);
        return binder;
    }

    /** A failed picture upload, re-uploaded from step three: pictures and text go up under one new record. */
    @Test
    public void reUploadSendsPicturesAndTextUnderTheNewRecord() throws Exception {
        JobTestSupport.loginNewAccount("13900000035", "101");
        // The operation time is a millisecond timestamp 400 days back: 400 × 24 × 3600 × 1000 =
        // 34,560,000,000 ms. The 400L makes this a long product, since the result is far beyond
        // the int range.
        String op = String.valueOf(System.currentTimeMillis() - 400L * 24 * 3600 * 1000);
        UserDataCacheController.getInstance().setDiseaseTime(op);
        // The server's follow-up plan for that date supplies the first visit's time, which the
        // step-three bean carries below.
        String visitTime = PatientApi.getInstance().getFollowUpData(op)
                .toBlocking().first().visitInfoList.get(0).getVisitTime();
        final UploadFollowupService.MyBinder binder = boundService();
        // step one left its pictures and token with the service, and none of them went up
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "later.jpg");
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        UploadFollowup1Activity.PathAndType pic = new UploadFollowup1Activity.PathAndType();
        pic.setPath("file://" + picture.getAbsolutePath()).setType("holter");
        ArrayList<UploadFollowup1Activity.PathAndType> pics = new ArrayList<UploadFollowup1Activity.PathAndType>();
        pics.add(pic);
        // These are MyBinder's field names set by reflection. A rename there breaks this test when
        // it runs, not when it compiles.
        org.robolectric.util.ReflectionHelpers.setField(binder, "mPicUrlsList", pics);
        org.robolectric.util.ReflectionHelpers.setField(binder, "mToken",
                UserDataCacheController.getInstance().getToken());

        FollowupUploadBean bean = new FollowupUploadBean();
        // old-record only has to differ from the record the re-upload creates, which the assertion
        // further down checks.
        bean.setRecordId("old-record");
        bean.setVisitTime(visitTime);
        // The bean travels under the followupInfo extra, which is how step three receives the
        // visit it uploads for.
        Activity step3 = Robolectric.buildActivity(UploadFollowup3Activity.class,
                new Intent().putExtra("followupInfo", bean)).setup().get();
        ((EditText) step3.findViewById(R.id.edit_followup3_descri)).setText("胸口偶有刺痛");
        // Submitting while the binder's pictures have not gone up brings up an alert, and its
        // positive button starts the re-upload.
        step3.findViewById(R.id.tv_submit_step3).performClick();
        android.app.AlertDialog retry = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        retry.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The re-upload and the final submit complete asynchronously, so waitFor polls until the
        // success toast text appears.
        waitFor(() -> "随访上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The binder now holds the record id that the re-upload created. Reading it back from the
        // server proves the description and the one picture are stored under that new id.
        String recordId = binder.mRecordId;
        assertFalse("old-record".equals(recordId));
        FollowupDetailBean.VisitMessageBean visit = PatientApi
                .getInstance().getFollowupDetail(recordId).toBlocking().first().getVisitMessage();
        assertEquals("胸口偶有刺痛", visit.getPatientDescrip());
        assertEquals(1, visit.getPics().size());
    }

    /** From the list: a due visit is paid from the balance, and the three steps send the pictures, the answers and the text. */
    @Test
    public void aVisitFromTheListGoesUpPaidWithItsAnswers() throws Exception {
        FollowUpJobsTest.loginOperated("13900000036");
        final UserDataCacheController cache = UserDataCacheController.getInstance();
        RecyclerView list = FollowUpJobsTest.recoveryTab();
        // The balance and the visit price load into the cache asynchronously. Clicking before they
        // read 500 and 20 would show the dialog with other amounts.
        waitFor(() -> "500".equals(cache.getCacheHealthPea()) && "20".equals(cache.getVisitPrice()));
        // The list must be laid out before getChildAt(0) returns a row.
        FollowUpJobsTest.layOut(list);
        Activity tabs = (Activity) list.getContext();
        list.getChildAt(0).findViewById(R.id.tv_upload).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("20健康豆/次", ((TextView) pay.findViewById(R.id.tv_visit_price)).getText().toString());
        // With 500 beans against a price of 20, the dialog's start button opens step one rather
        // than a recharge; the recharge test drives the other branch.
        pay.findViewById(R.id.tv_start).performClick();
        Intent toStep1 = shadowOf(tabs).getNextStartedActivity();
        assertEquals(UploadFollowup1Activity.class.getName(), toStep1.getComponent().getClassName());

        // Registered before step one is set up, so the binding made during setup receives this
        // binder.
        final UploadFollowupService.MyBinder binder = boundService();
        Activity step1 = Robolectric.buildActivity(UploadFollowup1Activity.class, toStep1).setup().get();
        // The first visit in the adapter's list is the row that was clicked, so its date must
        // appear in step one's tip.
        org.obvoria.obvoria_patient.response.FollowUpBean.VisitInfo visit1 =
                ((org.obvoria.obvoria_patient.adapter.FollowUpRvAdapter) list.getAdapter()).mVisitInfoList.get(0);
        assertEquals("请您上传于" + visit1.getYear() + "年" + visit1.getMonth() + "月" + visit1.getDay() + "日前后的检查报告图片",
                ((TextView) step1.findViewById(R.id.tv_upload_tip_followup1)).getText().toString());
        // Step one fills the binder's record id asynchronously, and every later check reads data
        // stored under that id.
        waitFor(() -> binder.mRecordId != null && !binder.mRecordId.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView holter = (RecyclerView) step1.findViewById(R.id.rv_upload_holter);
        // A RecyclerView has no children until it is measured and laid out; 1080 by 400 pixels is
        // enough for its first slot.
        holter.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        holter.layout(0, 0, 1080, 400);
        // Two slots are filled, the first holter item and the ucg picture, which is why the stored
        // visit ends with two pictures.
        for (View slot : new View[]{holter.getChildAt(0).findViewById(R.id.iv_item_gv_upload),
                step1.findViewById(R.id.iv_pic_ucg)}) {
            slot.performClick(); // the picker, and what it hands back
            Intent pick = shadowOf(step1).getNextStartedActivity();
            // The result echoes the type the picker was started with and names the file after it
            // (for example <type>.jpg), so each slot gets a picture of its own type.
            shadowOf(step1).receiveResult(pick, Activity.RESULT_OK, picked(pick.getStringExtra("type"), pick.getStringExtra("type") + ".jpg"));
        }
        step1.findViewById(R.id.tv_submit_step1).performClick();

        // Submitting step one starts step two, and that intent is taken from step one's shadow.
        Activity step2 = Robolectric.buildActivity(UploadFollowup2Activity.class, shadowOf(step1).getNextStartedActivity()).setup().get();
        // Collects every SingleChooseLayout under the disease list, one per question; the
        // accumulator list is passed in and returned filled.
        List<SingleChooseLayout> questions = FollowUpJobsTest.all(
                step2.findViewById(R.id.ll_disease_list), SingleChooseLayout.class,
                new ArrayList<SingleChooseLayout>());
        assertEquals(2, questions.size());
        FollowUpJobsTest.choose(questions.get(1), 1); // 再次住院: 无
        step2.findViewById(R.id.tv_submit_step2).performClick();

        Activity step3 = Robolectric.buildActivity(UploadFollowup3Activity.class, shadowOf(step2).getNextStartedActivity()).setup().get();
        final String recordId = binder.mRecordId;
        // Waits until the binder marks this record's pictures as uploaded, so step three is
        // submitted with them already up.
        waitFor(() -> Boolean.TRUE.equals(binder.isUploadPicSuccess.get(recordId)));
        ((EditText) step3.findViewById(R.id.edit_followup3_descri)).setText("一切正常");
        step3.findViewById(R.id.tv_submit_step3).performClick();
        waitFor(() -> "随访上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // 500 beans less one visit at 20 leaves 480 on the server.
        assertEquals("480", PatientApi.getInstance().getHealthPeaNumber().toBlocking().first()
                .getGetHealthPeaNumber());
        FollowupDetailBean.VisitMessageBean visit = PatientApi
                .getInstance().getFollowupDetail(recordId).toBlocking().first().getVisitMessage();
        assertEquals("一切正常", visit.getPatientDescrip());
        assertEquals(2, visit.getPics().size());
        // Gathering the disease ids into a set makes the check independent of the order of the
        // answers and of any repeats.
        Set<Integer> answered = new HashSet<Integer>();
        for (FollowupDetailBean.VisitMessageBean.YlTheOtherBean answer : visit.getYlTheOther()) {
            answered.add(answer.getDiseaseId());
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(920, 922)), answered);
    }

    /** On a free day: the visit due tomorrow goes straight to the upload, without the payment dialog. */
    @Test
    public void aVisitDueTomorrowIsUploadedWithoutPaying() throws Exception {
        // Tomorrow at 23:00 moved back twelve months gives an operation date whose twelve-month
        // visit falls tomorrow. It is passed in seconds, hence the division by 1000.
        java.util.Calendar visit = java.util.Calendar.getInstance();
        visit.add(java.util.Calendar.DAY_OF_MONTH, 1);
        visit.set(java.util.Calendar.HOUR_OF_DAY, 23);
        visit.add(java.util.Calendar.MONTH, -12); // its twelve-month visit is tomorrow
        FollowUpJobsTest.loginOperated("13900000040", visit.getTimeInMillis() / 1000);
        RecyclerView list = FollowUpJobsTest.recoveryTab();
        Activity tabs = (Activity) list.getContext();
        // The fourth row's upload opens step one with no payment dialog in between, and the intent
        // carries that row's visitTime.
        list.getChildAt(3).findViewById(R.id.tv_upload).performClick();
        Intent toStep1 = shadowOf(tabs).getNextStartedActivity();
        assertEquals(UploadFollowup1Activity.class.getName(), toStep1.getComponent().getClassName());
        assertEquals(((org.obvoria.obvoria_patient.adapter.FollowUpRvAdapter) list.getAdapter()).mVisitInfoList.get(3).getVisitTime(),
                toStep1.getStringExtra("visitTime"));
    }

    /** The next screen that an activity or the application starts. */
    private static Intent next(final Activity from) throws Exception {
        // A one-element array holds the intent because the lambda cannot assign a local. Once an
        // intent is found it is kept, so later polls do not pick up a second started screen.
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            if (next[0] == null) {
                next[0] = shadowOf(from).getNextStartedActivity();
            }
            if (next[0] == null) {
                // Screens started through the application context are recorded on the
                // application's shadow rather than the activity's, so both are checked.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** With too few beans: the dialog leads to a recharge, and once WeChat has paid (set here only) to the upload of that visit. */
    @Test
    public void tooFewBeansRechargeAndThenUploadThatVisit() throws Exception {
        FollowUpJobsTest.loginOperated("13900000038");
        String op = UserDataCacheController.getInstance().getDiseaseTime();
        for (int i = 0; i < 25; i++) { // 25 uploads at 20 beans spend the new account's 500
            // Each call uses its own record id, spent-0 to spent-24, so 25 separate uploads are
            // charged.
            PatientApi.getInstance().uploadFollowup3("", op, "101", "[]", "", "spent-" + i, "")
                    .toBlocking().first();
        }
        final UserDataCacheController cache = UserDataCacheController.getInstance();
        RecyclerView list = FollowUpJobsTest.recoveryTab();
        // A balance of 0 with a price of 20 turns the dialog's start button into the recharge
        // action checked next.
        waitFor(() -> "0".equals(cache.getCacheHealthPea()) && "20".equals(cache.getVisitPrice()));
        FollowUpJobsTest.layOut(list);
        Activity tabs = (Activity) list.getContext();
        // Read before the click, so the visit time can be followed through the recharge and
        // payment to step one.
        String visitTime = ((org.obvoria.obvoria_patient.adapter.FollowUpRvAdapter) list.getAdapter()).mVisitInfoList.get(0).getVisitTime();
        list.getChildAt(0).findViewById(R.id.tv_upload).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("去充值", ((TextView) pay.findViewById(R.id.tv_start)).getText().toString());
        pay.findViewById(R.id.tv_start).performClick();

        Intent notice = next(tabs);
        // With 0 beans and a price of 20, the recharge screen is asked for 20.0; the delta of 0
        // demands an exact match.
        assertEquals(20.0, notice.getDoubleExtra("recharge_count", 0), 0);
        Activity insufficient = Robolectric.buildActivity(
                org.obvoria.obvoria_patient.module.healthbean.HealthBeanInsufficientActivity.class, notice).setup().get();
        insufficient.findViewById(R.id.tv_recharge).performClick();
        Activity goPay = Robolectric.buildActivity(org.obvoria.obvoria_patient.module.pay.GoPayActivity.class, next(insufficient)).setup().get();
        // The rl_wxpay option is selected before confirming, and next(goPay) then yields the
        // intent the test builds as WxPayActivity.
        goPay.findViewById(R.id.rl_wxpay).performClick();
        goPay.findViewById(R.id.ll_confirm).performClick();
        Activity wx = Robolectric.buildActivity(org.obvoria.obvoria_patient.module.pay.WxPayActivity.class, next(goPay)).setup().get();
        Intent fromWeChat = next(wx);
        // The stand-in WeChat answers unpaid; only here, in the test, is its answer set to paid.
        fromWeChat.putExtra("wx_stand_in.err_code", 0);
        // With the extra set, the entry screen shows the upload button checked below.
        Activity entry = Robolectric.buildActivity(org.obvoria.obvoria_patient.wxapi.WXPayEntryActivity.class, fromWeChat).setup().get();
        TextView upload = (TextView) entry.findViewById(R.id.bt_wxpay_upload_followup);
        assertEquals("上传随访", upload.getText().toString());
        upload.performClick();
        Intent toStep1 = next(entry);
        assertEquals(UploadFollowup1Activity.class.getName(), toStep1.getComponent().getClassName());
        // The visit time of the clicked row reaches step one intact after the whole payment
        // detour.
        assertEquals(visitTime, toStep1.getStringExtra("visitTime"));
    }

    @Test
    public void aStepOpensTheGuidelineArticle() throws Exception {
        JobTestSupport.loginNewAccount("13900000039", "101");
        // Registered so that step three's binding during setup has a binder to receive, even
        // though this test does not use it.
        boundService();
        org.obvoria.obvoria_patient.base.BaseActionBarActivity step3 = Robolectric.buildActivity(UploadFollowup3Activity.class,
                new Intent().putExtra("followupInfo", new FollowupUploadBean())).setup().get();
        // Only step three's action-bar right image is used, and it starts the guideline screen.
        step3.getImageViewRight().performClick();
        Activity guideline = Robolectric.buildActivity(FollowUpGuidelineActivity.class, next(step3)).setup().get();
        android.webkit.WebView article = (android.webkit.WebView) guideline.findViewById(R.id.guide_webView);
        // Only the URL prefix of the loaded article is checked, not the page itself.
        assertTrue(shadowOf(article).getLastLoadedUrl().startsWith("http://mp.weixin.qq.com/s?"));
    }
}

/*
 * Robolectric tests that take a sent ECG record through the patient app's screens against
 * StandInServer; each test starts the server, logs a new account in and then sends a record with
 * sendAsTheEcgScreen or records one from a simulated USB recorder. The first follows the report
 * from EcgMainActivity's history entry to its detail, full-size picture and chat detail, all
 * showing one time. The second records, sends and goes through the payment popup into
 * FillInConsultationActivity and the team chat. The third opens the team chat from
 * AlipaySuccessActivity for a private doctor paid once. Static fields in MainApplication and the
 * user cache carry the measure id, picture path and payment kind between screens.
 */
package org.obvoria.obvoria_patient.module.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.text;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.EcgOpenApiHelper;
import com.calnenex.osdk.StandInRecorderTest;
import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.RegisterInfo;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.beans.SendErr;
import com.netease.nim.uikit.session.activity.EcgDetectDetailActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.bean.EcgHistoryBean;
import org.obvoria.obvoria_patient.bean.OpenPrivateDocBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.chat.FillInConsultationActivity;
import org.obvoria.obvoria_patient.module.pay.AlipaySuccessActivity;
import org.obvoria.obvoria_patient.module.pay.payment.PayWhat;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

import stubrecorders.UsbSerialRecorder;
import stubserver.StandInServer;

/**
 * The ECG records the SDK sent, listed as the patient's history (from the ECG screen); a row
 * opens the report, and a chat card's measure id opens the same detail; a recorded record, sent,
 * goes with its picture into a consultation with the doctor.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the SDK's singletons start fresh); the native analysis is not in the tree
@Config(instrumentedPackages = {"com.calnenex.process", "com.calnenex.usb", "com.calnenex.osdk.ecgbrowser", "com.calnenex.net.request"},
        shadows = {UsbSerialRecorder.Connection.class})
public class EcgHistoryJobsTest {

    // Runs both before and after each test, so cached user data from one test cannot reach the
    // next.
    @Before
    @After
    public void freshCache() {
        JobTestSupport.freshCaches();
    }

    @After
    public void stopServer() {
        // The SDK helper is a singleton, so logging it out here keeps the next test from starting
        // already logged in.
        EcgOpenApiHelper.getInstance().loginOut();
        StandInServer.stop();
    }

    @Test
    public void sentRecordIsListedAndItsReportOpens() throws Exception {
        StandInServer.startAndPoint();
        JobTestSupport.loginNewAccount("13900000201", "101");
        // The record is sent before any screen opens, so the history list already has a row when
        // it loads.
        Report sent = sendAsTheEcgScreen(UserDataCacheController.getInstance().getUserId());

        EcgMainActivity screen = Robolectric.buildActivity(EcgMainActivity.class).setup().get();
        // Robolectric records a started activity without launching it, so the recorded intent is
        // used to build the real history screen.
        screen.getmRelativeLayoutRight().performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        final EcgHistoryActivity history = Robolectric.buildActivity(EcgHistoryActivity.class, opened).setup().get();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.rv_ecg_history);
        // The list is filled from a server reply, so the test waits until the adapter holds at
        // least one row.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Robolectric does not lay views out by itself; measuring and laying out at 1080x1920
        // makes the RecyclerView create its view holders, without which position 0 would have no
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row's time is kept because both detail screens must show the same measurement time.
        String time = ((TextView) row.findViewById(R.id.tv_time_item_ecg_history)).getText().toString();
        assertEquals(View.GONE, history.findViewById(R.id.ll_no_ecg_history).getVisibility());

        row.findViewById(R.id.rl_item_ecg_history).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(EcgHistoryDetailActivity.class.getName(), open.getComponent().getClassName());
        // The row hands the send's report id on as the measureId extra.
        assertEquals(sent.getReportId(), open.getStringExtra("measureId"));
        final EcgHistoryDetailActivity detail = Robolectric.buildActivity(EcgHistoryDetailActivity.class, open).setup().get();
        final TextView detailTime = (TextView) detail.findViewById(R.id.tv_time_ecg_history_detail);
        // The detail text arrives from a server request; waiting on its fixed prefix means the
        // reply has come before the full text is compared.
        waitFor(() -> detailTime.getText().toString().startsWith("心电图于"));
        assertEquals("心电图于" + time + "检测完成", detailTime.getText().toString());
        // the report's picture: the server's drawing of the record sent, shown full size on a tap
        detail.findViewById(R.id.iv_pic_ecg_history_detail).performClick();
        // The viewer gets the picture's server path; appended to PIC_URL_GET and decoded with
        // ImageIO, a width above zero proves the server returns a real image.
        String picture = shadowOf(detail).getNextStartedActivity().getStringExtra("ServerPath");
        InputStream png = new URL(CommonParameter.PIC_URL_GET + picture).openStream();
        assertTrue(picture, ImageIO.read(png).getWidth() > 0);

        // the patient's own ECG card in the chat opens the measurement by the same id
        Intent card = new Intent(RuntimeEnvironment.getApplication(), EcgDetectDetailActivity.class)
                .putExtra("measureId", sent.getReportId());
        // Built from an intent holding only the measure id, so the chat module's screen must load
        // the measurement by itself, without the history list.
        EcgDetectDetailActivity detect = Robolectric.buildActivity(EcgDetectDetailActivity.class, card).setup().get();
        final TextView detectTime = (TextView) detect.findViewById(com.netease.nim.uikit.R.id.tv_time_ecg_detect_detail);
        waitFor(() -> detectTime.getText().toString().startsWith("心电图于"));
        assertEquals("心电图于" + time + "检测完成", detectTime.getText().toString());
    }

    @Test
    public void sentRecordGoesToTheDoctorWithItsPicture() throws Exception {
        StandInServer.startAndPoint();
        JobTestSupport.loginNewAccount("13900000202", "101");
        final EcgOpenApiHelper sdk = EcgOpenApiHelper.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        // The screen needs USB host support declared on the package manager before it will use the
        // recorder, which streams 200 samples per second.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        new UsbSerialRecorder(StandInRecorderTest.syntheticEcg(200, 75), 200, "U09000000001").plugIn(app, true);
        final EcgMainActivity screen = Robolectric.buildActivity(EcgMainActivity.class).setup().get();
        StandInRecorderTest.await(sdk::isLogin); // the screen logs the patient in to the SDK
        screen.findViewById(R.id.btn_ecg_usb).performClick();
        StandInRecorderTest.await(sdk::isDeviceReady);
        // Manual mode keeps recording until the record button is clicked again, which the test
        // does once the timer shows 00:03.
        screen.setMode(0, "记录模式手动");
        screen.findViewById(R.id.btn_ecg_record).performClick();
        StandInRecorderTest.await(sdk::isRunningRecord);
        EcgMainActivityUsbTest.elapseUntil(() -> "00:03".equals(text(screen, R.id.tv_ecg_record_time)));
        screen.findViewById(R.id.btn_ecg_record).performClick();
        // The stop completes asynchronously, so send is clicked only after it becomes enabled.
        StandInRecorderTest.await(() -> screen.findViewById(R.id.btn_ecg_send).isEnabled());
        screen.findViewById(R.id.btn_ecg_send).performClick();
        // The popup shown after the send is the sign that the upload finished and MainApplication
        // holds its results.
        StandInRecorderTest.await(() -> shadowOf(app).getLatestPopupWindow() != null);

        // The send leaves the payment kind, the new measure id and the local picture path in
        // MainApplication for the consultation flow.
        assertEquals(PayWhat.ecg_tuwen_consult, MainApplication.payWhat);
        // Asking the server for the newest history entry proves that MainApplication.measureId is
        // the record just uploaded.
        List<EcgHistoryBean> history = PatientApi.getInstance().getEcgHistoryList(-1, -1, 1).toBlocking().first();
        assertEquals(MainApplication.measureId, history.get(0).measureId);
        // The picture path must name a non-empty local file, since it is passed on to the
        // consultation form.
        assertTrue(MainApplication.picUrl, new File(MainApplication.picUrl).length() > 0);

        final TextView next = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.next_step_text);
        waitFor(() -> "开始咨询".equals(next.getText().toString())); // the layout's "下一步" stays until the balance is in
        next.performClick();
        // The recorded intent is checked for the form, the "ecg" origin and the same picture path,
        // then used to build the form.
        Intent fill = shadowOf(screen).getNextStartedActivity();
        assertEquals(FillInConsultationActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals("ecg", fill.getStringExtra("from"));
        assertEquals(MainApplication.picUrl, fill.getStringExtra("ecgPicUrl"));

        final FillInConsultationActivity consult = Robolectric.buildActivity(FillInConsultationActivity.class, fill).setup().get();
        ((EditText) consult.findViewById(R.id.edit_fillin_consultation_describe)).setText("心电图请医生看看");
        consult.findViewById(R.id.btn_fillin_consultation_commit).performClick();
        // Committing finishes the form; the test waits for that before reading the chat intent it
        // started.
        StandInRecorderTest.await(consult::isFinishing);
        Intent chat = shadowOf(consult).getNextStartedActivity();
        assertEquals(TeamMessageActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void paidReportGoesToThePrivateDoctorsChat() throws Exception {
        StandInServer.startAndPoint();
        JobTestSupport.loginNewAccount("13900000203", "101");
        // Sets the measure id as EcgMainActivity's send would leave it, so the paid screen has a
        // report to send.
        MainApplication.measureId = sendAsTheEcgScreen(UserDataCacheController.getInstance().getUserId()).getReportId();
        // a private doctor bought as SelectPrivateDoctorAdapter keeps it, one answer paid (GoPayActivity)
        OpenPrivateDocBean doctor = PatientApi.getInstance().followPrivateDoctor("101").toBlocking().first();
        // The private doctor's id and the once-paid kind are set as after a purchase, which makes
        // the success screen offer the ECG answer button checked below.
        UserDataCacheController.getInstance().setPrivateDocIdOnce(doctor.getPrivateDoctorId());
        MainApplication.payWhat = PayWhat.private_doc_once;

        AlipaySuccessActivity paid = Robolectric.buildActivity(AlipaySuccessActivity.class).setup().get();
        Button answer = (Button) paid.findViewById(R.id.bt_alipay_upload_followup);
        assertEquals("解答心电图", answer.getText().toString());
        answer.performClick();
        final TextView next = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.next_step_text);
        // The popup's next step needs the private doctor's price in the user cache, so the click
        // waits until it is non-empty.
        waitFor(() -> !UserDataCacheController.getInstance().getPrivatedocprice().isEmpty());
        next.performClick();
        waitFor(() -> "您的检测报告已发送，请耐心等待医生回复".equals(ShadowToast.getTextOfLatestToast()));
        Intent chat = shadowOf(paid).getNextStartedActivity();
        assertEquals(TeamMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must open on the team returned when the doctor was followed.
        assertEquals(doctor.getTeamId(), chat.getStringExtra(TeamMessageActivity.EXTRA_TEAM_ID));
    }

    /** The SDK account and the send of EcgMainActivity: the patient's user id, a 30 s record. */
    static Report sendAsTheEcgScreen(String account) throws Exception {
        // Each SDK call answers through a callback, so one shared slot holds the result; waitFor
        // polls it and it is cleared before the next call.
        EcgOpenApiHelper sdk = EcgOpenApiHelper.getInstance();
        final Object[] result = new Object[1];
        RegisterInfo info = new RegisterInfo();
        info.userName = account;
        info.password = "secret";
        sdk.registerUser(info, new EcgOpenApiCallback.RegisterCallback() {
            public void registerOk() { result[0] = "ok"; }
            public void registerFailed(RegisterErr err) { result[0] = err; }
        });
        // Registration's outcome is not asserted, so an account that is already registered still
        // goes on to log in.
        waitFor(() -> result[0] != null);
        result[0] = null;
        sdk.login(account, "secret", new EcgOpenApiCallback.LoginCallback() {
            public void loginOk() { result[0] = "ok"; }
            public void loginFailed(LoginErr err) { result[0] = err; }
        });
        waitFor(() -> result[0] != null);
        // Login must succeed, or the send below would not be accepted by the test.
        assertEquals("ok", result[0]);
        result[0] = null;
        // Sends the file from ecgFile with the same serial the USB recorder in the second test
        // uses.
        sdk.sendEcg(ecgFile().getPath(), "0", false, "心电检测报告", "U09000000001", "记录模式30秒", "",
                new EcgOpenApiCallback.SendCallback() {
                    public void sendOk(Report report) { result[0] = report; }
                    public void sendFailed(SendErr err) { result[0] = err; }
                });
        waitFor(() -> result[0] != null);
        // On failure the slot holds a SendErr, so this cast throws and fails the test.
        return (Report) result[0];
    }

    /** A 30 s record in the text form the ECG screen writes. */
    static File ecgFile() throws Exception {
        // The same file name is reused and overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ecg_1.txt");
        PrintWriter out = new PrintWriter(file);
        // The header is the current time in milliseconds and then 250, the rate that makes the 250
        // * 30 = 7500 values below last 30 s.
        out.println(System.currentTimeMillis());
        out.println(250);
        for (int i = 0; i < 250 * 30; i++) {
            // Every 200 values start with 8 values of 400 and then zeros: pulses begin at 0, 200,
            // ..., 7400, so 38 full pulses, one every 0.8 s at 250 per second.
            out.println(i % 200 < 8 ? 400 : 0);
        }
        // Closing flushes the writer; without it the file could be incomplete when the SDK reads
        // it.
        out.close();
        return file;
    }
}

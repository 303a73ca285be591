package org.obvoria.obvoria_patient.module.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.nextStarted;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.obvoria.obvoria_patient.module.operation.SurgeryReservationTest.picked;
import static org.obvoria.obvoria_patient.module.operation.SurgeryReservationTest.picture;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderWxPayActivity;
import org.obvoria.obvoria_patient.module.operation_order.OperationOrderPaySelectActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.ReferralActivity;
import org.obvoria.obvoria_patient.module.patientcase.bean.OperationReservationBean;
import org.obvoria.obvoria_patient.module.patientcase.activity.OperationReservationActivity;
import org.obvoria.obvoria_patient.module.webview.WebViewActivity;
import org.obvoria.obvoria_patient.wxapi.WXPayEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

/** A surgery application's progress rows: completing its data by referral, paying, signing the contract. */
@RunWith(RobolectricTestRunner.class)
public class SurgeryProgressTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @Before
    public void logIn() {
        JobTestSupport.logInAs(SurgeryReservationTest.PHONE);
    }

    /** Applies for a surgery, which the doctor's review sends back asking for data; returns its id. */
    static String applicationAwaitingData() {
        String doctor = PatientApi.getInstance().getdocmessageBystatus("0").toBlocking().first().getDocMessages().get(0).getDocid();
        PatientApi.getInstance().uploadOperationApply("r1", "56", "四川 成都", "冠心病", "张三",
                SurgeryReservationTest.PHONE, "", doctor, "1", "1").toBlocking().first();
        String applyId = PatientApi.getInstance().getOperationApplyStatus().toBlocking().first().getApptexts().get(0).getApplyid();
        StandInServer.askForSurgeryData(applyId);
        return applyId;
    }

    /** The reservation screen's newest row, once the server's rows are shown. */
    static View newestRow(Activity reservations) throws Exception {
        final ListView rows = (ListView) reservations.findViewById(R.id.lv_screens_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        return rows.getAdapter().getView(0, null, rows);
    }

    @Test
    public void referralCompletesTheDataWithPicturesAddedAndDeleted() throws Exception {
        String applyId = applicationAwaitingData();
        Activity reservations = Robolectric.buildActivity(OperationReservationActivity.class).setup().get();
        View row = newestRow(reservations);
        assertEquals(View.GONE, row.findViewById(R.id.operationreservationlayout_zhifu).getVisibility());
        row.findViewById(R.id.operationreservationlayout_quwansan).performClick();
        Intent toReferral = nextStarted();
        assertEquals(applyId, toReferral.getStringExtra("applyid"));

        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class, toReferral).setup().get();
        Method result = ReferralActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(referral, ReferralActivity.RESULT_REQUEST_PICK_PHOTO, Activity.RESULT_OK,
                picked("", picture("report"), picture("scan")));
        GridView grid = (GridView) referral.findViewById(R.id.gridview_refre_consultation);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        ArrayList<String> shown = nextStarted().getStringArrayListExtra("mArrayUri");
        ArrayList<String> deleted = new ArrayList<>();
        deleted.add(shown.get(0));
        result.invoke(referral, ReferralActivity.RESULT_REQUEST_IMAGE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("mDelUrls", deleted));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(1, ReferralActivity.urlList.size());

        ((TextView) referral.findViewById(R.id.edit_referral_describe)).setText("术前检查已完成");
        referral.findViewById(R.id.btn_referral_commit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
                return "转诊成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        OperationReservationBean.Apptexts now = PatientApi.getInstance().getOperationApplyStatus().toBlocking().first().getApptexts().get(0);
        assertEquals("OperationApply_waitPayment", now.getKeyword());
    }

    @Test
    public void payTheDepositThenTheSuccessScreenOffersTheContract() throws Exception {
        String applyId = applicationAwaitingData();
        PatientApi.getInstance().uploadOperationApplyDetail("r2", applyId, "已补充").toBlocking().first();
        Activity reservations = Robolectric.buildActivity(OperationReservationActivity.class).setup().get();
        View row = newestRow(reservations);
        row.findViewById(R.id.operationreservationlayout_zhifu).performClick();
        Intent toSelect = nextStarted();
        assertEquals(OperationOrderPaySelectActivity.class.getName(), toSelect.getComponent().getClassName());

        Activity select = Robolectric.buildActivity(OperationOrderPaySelectActivity.class, toSelect).setup().get();
        select.findViewById(R.id.cb_weixin).performClick();
        select.findViewById(R.id.sure_order_btn).performClick();
        Intent toWx = nextStarted();
        assertEquals(OrderWxPayActivity.class.getName(), toWx.getComponent().getClassName());
        Activity wx = Robolectric.buildActivity(OrderWxPayActivity.class, toWx).setup().get();
        Intent fromWeChat = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
        // The stand-in WeChat answers unpaid; only here, in the test, is its answer set to paid.
        fromWeChat.putExtra("wx_stand_in.err_code", 0);

        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        TextView sign = (TextView) entry.findViewById(R.id.bt_wxpay_upload_followup);
        assertEquals("签署合同", sign.getText().toString());
        sign.performClick();
        Intent toContract = nextStarted();
        assertEquals(WebViewActivity.class.getName(), toContract.getComponent().getClassName());
        assertTrue(toContract.getStringExtra("url").endsWith("contract/" + applyId + ".html"));
    }
}

package org.obvoria.obvoria_patient.module.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.nextStarted;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import org.obvoria.obvoria_patient.module.patientcase.activity.OperationReservationActivity;
import org.obvoria.obvoria_patient.module.webview.WebViewActivity;
import org.obvoria.obvoria_patient.wxapi.WXPayEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StandInServer;

/** A surgery application's progress rows: paying the deposit, signing the contract. */
@RunWith(RobolectricTestRunner.class)
public class SurgeryProgressTest {

    static final String PHONE = "13800000000";

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @Before
    public void logIn() {
        JobTestSupport.logInAs(PHONE);
    }

    /** Applies for a surgery, which the doctor's review sends back asking for data; returns its id. */
    static String applicationAwaitingData() {
        // Takes the first doctor the server lists for status "0", so the application names a
        // doctor id the server knows.
        String doctor = PatientApi.getInstance().getdocmessageBystatus("0").toBlocking().first().getDocMessages().get(0).getDocid();
        PatientApi.getInstance().uploadOperationApply("r1", "56", "四川 成都", "冠心病", "张三",
                PHONE, "", doctor, "1", "1").toBlocking().first();
        // The id is read back from the first entry of the status list rather than from the
        // upload's answer; askForSurgeryData needs it to move the application into the state where
        // the review wants more data.
        String applyId = PatientApi.getInstance().getOperationApplyStatus().toBlocking().first().getApptexts().get(0).getApplyid();
        StandInServer.askForSurgeryData(applyId);
        return applyId;
    }

    /** The reservation screen's newest row, once the server's rows are shown. */
    static View newestRow(Activity reservations) throws Exception {
        final ListView rows = (ListView) reservations.findViewById(R.id.lv_screens_list);
        // The list fills asynchronously from the server, so getView is called only once the
        // adapter reports at least one row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        // A null convertView makes the adapter build a fresh row view, which the caller clicks
        // directly without it being attached to the list.
        return rows.getAdapter().getView(0, null, rows);
    }

    @Test
    public void payTheDepositThenTheSuccessScreenOffersTheContract() throws Exception {
        String applyId = applicationAwaitingData();
        // Answers the data request, so the application moves on and the row clicked next offers
        // its payment button.
        PatientApi.getInstance().uploadOperationApplyDetail("r2", applyId, "已补充").toBlocking().first();
        Activity reservations = Robolectric.buildActivity(OperationReservationActivity.class).setup().get();
        View row = newestRow(reservations);
        row.findViewById(R.id.operationreservationlayout_zhifu).performClick();
        Intent toSelect = nextStarted();
        assertEquals(OperationOrderPaySelectActivity.class.getName(), toSelect.getComponent().getClassName());

        Activity select = Robolectric.buildActivity(OperationOrderPaySelectActivity.class, toSelect).setup().get();
        select.findViewById(R.id.cb_weixin).performClick();
        select.findViewById(R.id.sure_order_btn).performClick();
        // Choosing WeChat before confirming is what routes the order to OrderWxPayActivity, whose
        // own setup then starts WXPayEntryActivity.
        Intent toWx = nextStarted();
        assertEquals(OrderWxPayActivity.class.getName(), toWx.getComponent().getClassName());
        Activity wx = Robolectric.buildActivity(OrderWxPayActivity.class, toWx).setup().get();
        Intent fromWeChat = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
        // The stand-in WeChat answers unpaid; only here, in the test, is its answer set to paid.
        fromWeChat.putExtra("wx_stand_in.err_code", 0);

        // With err_code 0 in the intent, the entry screen treats the payment as done and shows the
        // sign-contract button.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        TextView sign = (TextView) entry.findViewById(R.id.bt_wxpay_upload_followup);
        assertEquals("签署合同", sign.getText().toString());
        sign.performClick();
        Intent toContract = nextStarted();
        assertEquals(WebViewActivity.class.getName(), toContract.getComponent().getClassName());
        // The contract page is tied to this application: its URL ends in contract/<applyId>.html.
        assertTrue(toContract.getStringExtra("url").endsWith("contract/" + applyId + ".html"));
    }
}

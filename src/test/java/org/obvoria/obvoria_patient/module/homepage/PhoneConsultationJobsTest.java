package org.obvoria.obvoria_patient.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.net.CheckNewPhoneConsultantBean;
import org.obvoria.obvoria_patient.bean.net.LoginBean;
import org.obvoria.obvoria_patient.module.patientcase.activity.SubscribeDoctorActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StandInServer;

/** A phone consultation of a new account, booked and followed through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneConsultationJobsTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @Before
    @After
    public void freshCache() throws Exception {
        java.lang.reflect.Field f = UserDataCacheController.class.getDeclaredField("userDataCacheController");
        f.setAccessible(true);
        f.set(null, null);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void bookWithANoteThenFollowTheCountdownAndRedial() throws Exception {
        String phone = "13900000041";
        PatientApi.getInstance().registerOrLoginVerificationCode(phone).toBlocking().first();
        LoginBean login = PatientApi.getInstance().registerOrLogin(phone, StandInServer.lastSmsCode(phone)).toBlocking().first();
        UserDataCacheController c = UserDataCacheController.getInstance();
        c.setWithUserBean(login);
        c.setPhoneNumber(phone);
        c.setToken(login.getToken());
        PatientApi.getInstance().followDoc("101").toBlocking().first();
        c.setDefaultDoctorId("101");
        c.setDoctor("Li Wei");
        c.setCacheHealthPea("500");

        CheckNewPhoneConsultantBean price = PatientApi.getInstance().isApplyPhoneConsultant().toBlocking().first();
        assertEquals("0", price.getIsApplyCode());
        Bundle extras = new Bundle();
        extras.putString("normalPrice", price.getNormalPrice());
        extras.putString("overflowPrice", price.getOverflowPrice());
        extras.putString("countPrice", price.getCountPrice());
        PhoneAskActivity ask = Robolectric.buildActivity(PhoneAskActivity.class, new Intent().putExtras(extras)).setup().get();
        assertEquals("60健康豆/分钟", ((TextView) ask.findViewById(R.id.tv_normalPrice)).getText().toString());
        assertEquals("确认问诊后，将先扣除您" + price.getCountPrice() + "健康豆",
                ((TextView) ask.findViewById(R.id.tv_tip)).getText().toString());
        ask.findViewById(R.id.btn_AddBeanOrBooking).performClick();
        Intent bookIntent = shadowOf(ask).getNextStartedActivity();
        assertEquals(TelBookingActivity.class.getName(), bookIntent.getComponent().getClassName());

        final TelBookingActivity book = Robolectric.buildActivity(TelBookingActivity.class, bookIntent).setup().get();
        ((EditText) book.findViewById(R.id.et_addNote)).setText("夜间心悸");
        waitFor(() -> {
            book.findViewById(R.id.btn_sureBooking).performClick();
            return book.isFinishing();
        });
        Intent booked = shadowOf(book).getNextStartedActivity();
        assertEquals(SubscribeDoctorActivity.class.getName(), booked.getComponent().getClassName());
        c.setDefaultDoctorName("Li Wei");
        SubscribeDoctorActivity done = Robolectric.buildActivity(SubscribeDoctorActivity.class, booked).setup().get();
        assertTrue(((TextView) done.findViewById(R.id.tv_subscribe_doctor_tip)).getText().toString().startsWith("电话咨询预约成功"));

        CheckNewPhoneConsultantBean applied = PatientApi.getInstance().isApplyPhoneConsultant().toBlocking().first();
        assertEquals("-3", applied.getIsApplyCode());
        assertEquals("夜间心悸", applied.getContent());
        Intent followIntent = new Intent().putExtra("applyStatus", applied.getApplyStatus())
                .putExtra("content", applied.getContent()).putExtra("recordId", applied.getRecordId())
                .putExtra("redialDeadline", applied.getRedialDeadline()).putExtra("countPrice", applied.getCountPrice());
        final PhoneAskAppliedActivity follow = Robolectric.buildActivity(PhoneAskAppliedActivity.class, followIntent).setup().get();
        final TextView tip = (TextView) follow.findViewById(R.id.tv_dialTip);
        waitFor(() -> tip.getText().toString().startsWith("夜间心悸09:5"));
        assertTrue(tip.getText().toString(), tip.getText().toString().matches("夜间心悸09:5\\d"));

        follow.findViewById(R.id.btn_dialContinue).performClick();
        waitFor(() -> follow.isFinishing());
        Intent next = shadowOf(follow).getNextStartedActivity();
        assertEquals(SubscribeDoctorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", next.getStringExtra("isTelContinue"));
    }
}

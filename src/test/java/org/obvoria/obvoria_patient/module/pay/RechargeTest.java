package org.obvoria.obvoria_patient.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.text;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StandInServer;

/** Recharging health beans on the stand-in server, from the tiers to the order and its outcome. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    static final String PHONE = "13800000000";

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @Before
    public void logIn() {
        JobTestSupport.logInAs(PHONE);
    }

    static String balance() {
        return PatientApi.getInstance().getHealthPeaNumber().toBlocking().first().getGetHealthPeaNumber();
    }

    @Test
    public void tierRechargeMakesAnAlipayOrderThatEndsUnpaid() throws Exception {
        final String before = balance();
        final PaymentCenterActivity center = Robolectric.buildActivity(PaymentCenterActivity.class).setup().get();
        // The tier texts arrive asynchronously, so the third price is waited for before the first
        // price and the bean count are read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(center, R.id.price_3).equals("100");
            }
        });
        assertEquals("10", text(center, R.id.price_1));
        assertEquals("1000", text(center, R.id.pea_num_3));

        center.findViewById(R.id.pay1).performClick();
        center.findViewById(R.id.ll_confirm).performClick();
        Intent toAlipay = shadowOf(center).getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), toAlipay.getComponent().getClassName());
        // The first tier's price of 10 reaches AliPayActivity as "10.00", with two decimals.
        assertEquals("10.00", toAlipay.getStringExtra("Money"));

        final AliPayActivity alipay = Robolectric.buildActivity(AliPayActivity.class, toAlipay).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek, not get, keeps the Intent in the shadow's queue while the loop polls;
                // next[0] carries it out of the anonymous class.
                next[0] = shadowOf(alipay).peekNextStartedActivity();
                return next[0] != null;
            }
        });
        // The order number saved in the cache starts with "R", and the unpaid order leaves the
        // balance equal to the one read before.
        assertTrue(new UserDataCacheController(alipay).getOutTradeNo().startsWith("R"));
        assertEquals(PayFailureActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(before, balance());
    }
}

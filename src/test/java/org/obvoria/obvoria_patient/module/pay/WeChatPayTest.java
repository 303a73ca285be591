package org.obvoria.obvoria_patient.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.nextStarted;
import static org.obvoria.obvoria_patient.JobTestSupport.text;
import static org.robolectric.Shadows.shadowOf;
import static org.obvoria.obvoria_patient.module.pay.RechargeTest.balance;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.healthbean.HealthBeanInsufficientActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.wxapi.WXEntryActivity;
import org.obvoria.obvoria_patient.wxapi.WXPayEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * Paying with WeChat: the stand-in WeChat answers by starting WXPayEntryActivity with its
 * response in the intent, as WeChat does.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @Before
    public void logIn() {
        JobTestSupport.logInAs(RechargeTest.PHONE);
    }

    @Test
    public void notEnoughBeansRechargeTheNeededAmountByWeChatFailsAndRetries() throws Exception {
        String before = balance();
        // The notice is opened as the private-doctor flow would open it, short of 150.0 beans.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), HealthBeanInsufficientActivity.class);
        notice.putExtra("from", "privateDoc");
        notice.putExtra("recharge_count", 150.0);
        final Activity insufficient = Robolectric.buildActivity(HealthBeanInsufficientActivity.class, notice).setup().get();
        assertTrue(text(insufficient, R.id.title_notice).contains("150.0"));
        insufficient.findViewById(R.id.tv_recharge).performClick();

        Intent toGoPay = nextStarted();
        final Activity goPay = Robolectric.buildActivity(GoPayActivity.class, toGoPay).setup().get();
        // 150.0 beans are asked for as 15.0 money, the same ten beans per unit as the 100-price,
        // 1000-bean tier checked in RechargeTest.
        assertEquals("15.0", text(goPay, R.id.tv_need_pay_money));
        goPay.findViewById(R.id.rl_wxpay).performClick();
        goPay.findViewById(R.id.ll_confirm).performClick();

        Intent toWx = nextStarted();
        assertEquals(WxPayActivity.class.getName(), toWx.getComponent().getClassName());
        Activity wx = Robolectric.buildActivity(WxPayActivity.class, toWx).setup().get();
        // Building WxPayActivity starts WXPayEntryActivity at once; without a paid err_code the
        // entry screen moves on to PayFailureActivity.
        Intent fromWeChat = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());

        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        Intent toFailure = nextStarted();
        assertEquals(PayFailureActivity.class.getName(), toFailure.getComponent().getClassName());

        Activity failure = Robolectric.buildActivity(PayFailureActivity.class, toFailure).setup().get();
        // Pay again returns to GoPayActivity with the original "from" and "recharge_count", so the
        // retry asks for the same shortfall.
        failure.findViewById(R.id.bt_pay_again).performClick();
        Intent retry = nextStarted();
        assertEquals(GoPayActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("privateDoc", retry.getStringExtra("from"));
        assertEquals(150.0, retry.getDoubleExtra("recharge_count", 0), 0);
        assertEquals(before, balance());
    }

    @Test
    public void paidAnswerShowsTheSuccessScreenWithThePrepayId() throws Exception {
        // The amount is put in the cache, and "Key" is given as "0", before WxPayActivity is
        // built.
        new UserDataCacheController(RuntimeEnvironment.getApplication()).setMoney("10.0");
        Activity wx = Robolectric.buildActivity(WxPayActivity.class, new Intent().putExtra("Key", "0")).setup().get();
        Intent fromWeChat = nextStarted();
        // The stand-in WeChat answers unpaid; only here, in the test, is its answer set to paid.
        fromWeChat.putExtra("wx_stand_in.err_code", 0);

        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        // A paid answer shows a product id starting with "R" and starts no further Activity.
        assertTrue(text(entry, R.id.product_id).startsWith("R"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void signInEntryTellsOfARefusedSignIn() {
        // The extras make a sign-in response that the user denied; the entry screen must toast
        // 登录失败.
        Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("wx_stand_in.resp_type", ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra("wx_stand_in.err_code", BaseResp.ErrCode.ERR_AUTH_DENIED);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }
}

package org.obvoria.obvoria_patient.module.ecg_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.net.LoginBean;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderPaySelectActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StandInServer;

/** Jobs F1 and F2: buying the ECG monitoring service, and the orders it leaves. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    /** Logs in with the SMS code as the code login screen does, and caches what it caches. */
    static void logInAs(String phone) {
        PatientApi.getInstance().registerOrLoginVerificationCode(phone).toBlocking().first();
        LoginBean bean = PatientApi.getInstance().registerOrLogin(phone, StandInServer.lastSmsCode(phone))
                .toBlocking().first();
        bean.setUsername(phone);
        for (UserDataCacheController cache : new UserDataCacheController[]{UserDataCacheController.getInstance(),
                new UserDataCacheController(RuntimeEnvironment.getApplication())}) {
            cache.setDefaultDoctorId(bean.getDefaultDoctorId());
            cache.setWithUserBean(bean);
            cache.setPhoneNumber(phone);
            cache.setInfostatus(bean.getInfoStatus());
            cache.setToken(bean.getToken());
        }
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    @Test
    public void myOrdersShowThePendingOrderAndPayIt() throws Exception {
        logInAs("13800000201");
        int addressId = PatientApi.getInstance().postShippingAddress("Area 1", 1, "Li", "13800000201")
                .toBlocking().first().id;
        PatientApi.getInstance().sureCommodityOrder(addressId, 2, "").toBlocking().first();

        final OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) orders.findViewById(R.id.order_viewpager);
        final Fragment pending = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        View root = orders.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) pending.getView().findViewById(R.id.recycler_view);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                return list.findViewById(R.id.order_txt_payment) != null;
            }
        });
        View item = pending.getView();
        assertEquals("Holter recorder, 3 months",
                ((TextView) item.findViewById(R.id.order_txt_package_name)).getText().toString());
        item.findViewById(R.id.order_txt_payment).performClick();
        Intent toPay = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderPaySelectActivity.class.getName(), toPay.getComponent().getClassName());
        assertTrue(orders.isFinishing());
    }
}

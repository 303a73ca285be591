package org.obvoria.obvoria_patient.module.ecg_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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
import org.obvoria.obvoria_patient.bean.order.PreCommodityOrderBean;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderFinishPatientInfoActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderPaySelectActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderWebViewActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.SelectCityActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.SureInfoActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.WriteInfoActivity;
import org.obvoria.obvoria_patient.module.ecg_order.dialog.OrderSelectDialog;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderAliPayActivity;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderPayFailureActivity;
import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

/** Buying the ECG monitoring service, and the orders it leaves. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Started once per class, so every test here shares one server and the accounts and orders it
     * holds.
     */
    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @Before
    public void freshCache() {
        // Runs before every test so that a login or a cached status from one test cannot steer the
        // screens of the next.
        JobTestSupport.freshCaches();
    }

    /** Lays the list out and clicks clickId in the row whose textId reads text. */
    static boolean clickRow(RecyclerView list, int textId, String text, int clickId) {
        // RecyclerView rows exist as children only after measure and layout, and only those that
        // fit, so a row past 2000 pixels down is never found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Takes the first laid-out row whose label contains the text as a substring, so "3 months"
        // also matches a label such as "Holter recorder, 3 months". It returns false while the
        // list has no rows yet, which lets callers retry it inside waitFor.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = (TextView) row.findViewById(textId);
            if (label != null && label.getText().toString().contains(text)) {
                row.findViewById(clickId).performClick();
                return true;
            }
        }
        return false;
    }

    /** Waits for the screen the given one starts next, and builds it. */
    static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        // A one-element array lets the anonymous Callable hand the captured intent back out to the
        // enclosing method.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so the call is repeated by waitFor
                // until the screen has started one.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // Fails at once if the screen started some other activity than the step the test expects.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Builds the next screen from the captured intent so that its extras reach it, as they
        // would on a device.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Opens the package dialog from the service page and picks the 3 months package. */
    static void pickThreeMonthsPackage(final OrderWebViewActivity web) throws Exception {
        // The dialog fragment is attached and its list filled only later, so the wait checks the
        // tag, the view and a matching row together and retries until the click lands.
        web.findViewById(R.id.webview_order_new_buy).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                DialogFragment dialog = (DialogFragment) web.getSupportFragmentManager().findFragmentByTag("selectDialog");
                return dialog != null && dialog.getView() != null && clickRow((RecyclerView) dialog.getView()
                        .findViewById(R.id.recycler_view), R.id.select_txt_package_content, "3 months", R.id.select_btn_package);
            }
        });
    }

    @Test
    public void buyingTheServiceOrdersAPackageAndEndsAtTheFailureScreenAndItsRetry() throws Exception {
        JobTestSupport.logInAs("13800000202");
        // A filled-in profile: the package leads straight to the shipping address (a stray logout of
        // an earlier test's request, which clears the cached status, takes the same way).
        PatientApi.getInstance().completeInfo("110105194912310054", "5", "", "Li", "Li", 1, null).toBlocking().first();
        // Sets the info status to "0" both through the shared instance and through a fresh
        // controller on the application, so either way of reading the cache sees a completed
        // profile.
        for (UserDataCacheController cache : new UserDataCacheController[]{UserDataCacheController.getInstance(),
                new UserDataCacheController(RuntimeEnvironment.getApplication())}) {
            cache.setInfostatus("0");
        }
        final OrderWebViewActivity web = Robolectric.buildActivity(OrderWebViewActivity.class).setup().get();
        assertNull("its own title bar only", web.getSupportActionBar());
        pickThreeMonthsPackage(web);
        WriteInfoActivity write = next(web, WriteInfoActivity.class);
        ((EditText) write.findViewById(R.id.order_write_info_edit_city_info)).setText("1 Main Road");
        ((EditText) write.findViewById(R.id.order_write_info_edit_name)).setText("Li");
        ((EditText) write.findViewById(R.id.order_write_info_edit_phone)).setText("13800000202");
        write.findViewById(R.id.order_write_info_ll_city).performClick();
        // The city picker's intent is kept so that its result can be delivered back to this form
        // by hand below.
        Intent toCity = shadowOf(write).getNextStartedActivity();
        final SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, toCity).setup().get();
        // Each tap replaces the list with the next level down (province, city, district), so each
        // level is waited for in turn; after the third tap the picker finishes.
        for (final String area : new String[]{"四川省", "成都市", "武侯区"}) {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return clickRow((RecyclerView) city.findViewById(R.id.recycler_view), R.id.tv_name_choose_city, area,
                            R.id.rl_choose_city);
                }
            });
        }
        assertTrue(city.isFinishing());
        // Robolectric does not route activity results on its own; the picker's code and data are
        // handed to the form here, which then shows the joined area.
        shadowOf(write).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("四川省成都市武侯区", ((TextView) write.findViewById(R.id.order_write_info_txt_city)).getText().toString());
        write.findViewById(R.id.order_write_info_btn_next).performClick();

        final SureInfoActivity sure = next(write, SureInfoActivity.class);
        // The confirmation screen fills in the name only after loading, so the wait keeps going
        // until it reads "Li".
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) sure.findViewById(R.id.order_sure_info_txt_info_name)).getText().toString().equals("Li");
            }
        });
        sure.findViewById(R.id.order_sure_info_btn).performClick();
        OrderPaySelectActivity select = next(sure, OrderPaySelectActivity.class);
        select.findViewById(R.id.cb_alipay).performClick();
        ShadowLooper.idleMainLooper(); // the bound clicks take one tap at a time
        select.findViewById(R.id.sure_order_btn).performClick();
        OrderAliPayActivity alipay = next(select, OrderAliPayActivity.class);
        // The payment screen is followed by the failure screen; its retry button starts payment
        // again with a "Key" extra of "1".
        OrderPayFailureActivity failure = next(alipay, OrderPayFailureActivity.class);
        failure.findViewById(R.id.bt_pay_again).performClick();
        OrderAliPayActivity again = next(failure, OrderAliPayActivity.class);
        assertEquals("1", again.getIntent().getStringExtra("Key"));
        next(again, OrderPayFailureActivity.class);
        // Two payment attempts still leave exactly one order on the server for this account.
        assertEquals(1, PatientApi.getInstance().getOrderList(false, 1).toBlocking().first().size());
    }

    @Test
    public void thePackageDialogWithoutAListOrLeftBeforeItsAnswerClosesQuietly() throws Exception {
        JobTestSupport.logInAs("13800000203");
        // The controller is kept so that the screen can be paused, stopped and destroyed later in
        // the test.
        ActivityController<OrderWebViewActivity> controller = Robolectric.buildActivity(OrderWebViewActivity.class).setup();
        final OrderWebViewActivity web = controller.get();
        // A dialog given an empty Bundle has no package list; once the transaction is run and the
        // looper idles, it must have removed itself.
        OrderSelectDialog empty = new OrderSelectDialog();
        empty.setArguments(new Bundle());
        empty.show(web.getSupportFragmentManager(), "emptyDialog");
        web.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertNull(web.getSupportFragmentManager().findFragmentByTag("emptyDialog"));

        // a package is picked, and the screen is closed before the order answer comes back
        pickThreeMonthsPackage(web);
        // Cleared so that only a toast raised after the screen is destroyed can make the assertion
        // fail.
        ShadowToast.reset();
        controller.pause().stop().destroy();
        // The wall-clock pause gives the order request time to be answered on its own thread;
        // idling the looper then runs whatever it posted, and no toast may appear.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myOrdersShowThePendingOrderAndPayIt() throws Exception {
        JobTestSupport.logInAs("13800000201");
        // The address and a pending order are created straight through the API, so the orders
        // screen opens onto one pending order.
        int addressId = PatientApi.getInstance().postShippingAddress("Area 1", 1, "Li", "13800000201")
                .toBlocking().first().id;
        PatientApi.getInstance().sureCommodityOrder(addressId, 2, "").toBlocking().first();

        final OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) orders.findViewById(R.id.order_viewpager);
        // The first tab's fragment, read below as the list of pending orders.
        final Fragment pending = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The decor view is laid out so that the pager and its fragments get sizes before their
        // list is searched.
        View root = orders.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
        // The list fills only after the server answers, so it is measured again on each poll until
        // a row with a payment button exists.
        waitFor(new Callable<Boolean>() {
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
        // The expiry is shown to the minute, so the two-minute tolerance allows for the truncated
        // seconds and for the time the test takes to run.
        long expires = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .parse(((TextView) item.findViewById(R.id.time)).getText().toString()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() + 30 * 60000 - expires) < 120000); // half an hour to pay
        item.findViewById(R.id.order_txt_payment).performClick();
        Intent toPay = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderPaySelectActivity.class.getName(), toPay.getComponent().getClassName());
        // Paying from the list starts the payment choice screen and also closes the orders screen.
        assertTrue(orders.isFinishing());
    }

    @Test
    public void aClinicPatientIsSentAsOneThoughADiseaseWasPickedForAnOperation() throws Exception {
        JobTestSupport.loginNewAccount("13900000041");
        // Built with an empty order bean and a selectId of 1 as its extras.
        OrderFinishPatientInfoActivity info = Robolectric.buildActivity(OrderFinishPatientInfoActivity.class,
                new Intent().putExtra("data", new PreCommodityOrderBean()).putExtra("selectId", 1)).setup().get();
        info.findViewById(R.id.singlechoose_layout_operation_type).performClick();
        // The latest dialog is the list of diseases that the operation-type click opened; its
        // first entry is picked.
        ListView diseases = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_single_choose);
        diseases.performItemClick(diseases.getChildAt(0), 0, 0);
        // Clinic is chosen after a disease was picked for an operation, and the patient type
        // cached after submitting is still "1".
        info.findViewById(R.id.rbClinic).performClick();
        ((EditText) info.findViewById(R.id.edit_fiii_in_patient_info_name)).setText("王五");
        ((EditText) info.findViewById(R.id.edit_fiii_in_patient_info_idcard)).setText("110105198001010016");
        info.findViewById(R.id.btn_fill_in_patient_info_sure).performClick();
        // The form finishes once its submission is done, so the patient type is read only after
        // that.
        waitFor(info::isFinishing);
        assertEquals("1", UserDataCacheController.getInstance().getPatientType());
    }
}

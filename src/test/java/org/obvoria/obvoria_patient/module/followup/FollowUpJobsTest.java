package org.obvoria.obvoria_patient.module.followup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.adapter.FollowUpRvAdapter;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.response.FollowUpBean;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

/** Follow-up jobs of a new account against the stand-in server, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpJobsTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @org.junit.Before
    @org.junit.After
    public void freshCache() throws Exception {
        java.lang.reflect.Field f = org.obvoria.obvoria_patient.tool.UserDataCacheController.class
                .getDeclaredField("userDataCacheController");
        f.setAccessible(true);
        f.set(null, null);
    }

    static void login(String phone) {
        org.obvoria.obvoria_patient.module.chat.ConsultationJobsTest.loginNewAccount(phone, "101");
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }

    /** G2: a submitted follow-up in the list opens its detail, which shows what was uploaded. */
    @Test
    public void submittedFollowUpOpensItsDetail() throws Exception {
        login("13900000031");
        String op = String.valueOf(System.currentTimeMillis() - 400L * 24 * 3600 * 1000);
        FollowUpBean.VisitInfo first = PatientApi.getInstance().getFollowUpData(op).toBlocking().first().visitInfoList.get(0);
        PatientApi.getInstance().uploadFollowup3("术后一月无不适", op, "101", "[]", "2.1", "rec-31", first.getVisitTime())
                .toBlocking().first();
        FollowUpBean list = PatientApi.getInstance().getFollowUpData(op).toBlocking().first();
        assertEquals("0", list.visitInfoList.get(0).getStatus());

        Activity host = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light);
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(new FollowUpRvAdapter(host, list.visitInfoList));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.getChildAt(0).findViewById(R.id.ll_recovery_item).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(FollowupDetail2Activity.class.getName(), detail.getComponent().getClassName());

        final Activity screen = Robolectric.buildActivity(FollowupDetail2Activity.class, detail).setup().get();
        final TextView descrip = (TextView) screen.findViewById(R.id.tv_pat_descrip);
        waitFor(() -> "术后一月无不适".equals(descrip.getText().toString()));
        assertEquals("术后一月无不适", descrip.getText().toString());
        assertEquals("inr检查值：2.1", ((TextView) screen.findViewById(R.id.tv_inr_value)).getText().toString());
    }
}

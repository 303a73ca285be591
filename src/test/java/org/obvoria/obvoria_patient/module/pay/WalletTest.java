package org.obvoria.obvoria_patient.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.nextStarted;
import static org.obvoria.obvoria_patient.JobTestSupport.text;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.module.followup.ConsumerDetailsActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyTicketActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyWalletActivity;
import org.obvoria.obvoria_patient.util.DateUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

/** A new account's wallet: its gift of beans, its voucher and the record of both. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @Test
    public void walletVoucherAndConsumptionRecordOfANewAccount() throws Exception {
        JobTestSupport.logInAs("13900000035");

        final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The wallet total loads asynchronously; 500 is the gift that the record below lists.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(wallet, R.id.my_healthPea_wallet).equals("500");
            }
        });
        wallet.getmRelativeLayoutRight().performClick();
        Intent toRecord = nextStarted();
        assertEquals(ConsumerDetailsActivity.class.getName(), toRecord.getComponent().getClassName());
        Activity record = Robolectric.buildActivity(ConsumerDetailsActivity.class, toRecord).setup().get();
        final ListView list = (ListView) record.findViewById(R.id.Consumer_detail_listView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // More than one row is waited for, so the gift and at least one other row are in;
                // row 0 is the gift.
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        ListAdapter rows = list.getAdapter();
        View gift = rows.getView(0, null, list);
        assertEquals("系统赠送", ((TextView) gift.findViewById(R.id.tv_consumer)).getText().toString());
        assertEquals("500健康豆", ((TextView) gift.findViewById(R.id.tv_count)).getText().toString());
        // The gift's time is parsed in the default time zone and must fall within two minutes
        // (120000 ms) of the test's clock.
        long given = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .parse(((TextView) gift.findViewById(R.id.tv_time)).getText().toString()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - given) < 120000);
        final TextView more = (TextView) record.findViewById(R.id.tv_consumer_load_more);
        ((View) more.getParent()).performClick(); // the page after the last: no more, and the rows stay
        // The load-more text turning to 没有更多了 ends the paging, and the empty view staying GONE
        // shows the loaded rows were not cleared.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return more.getText().toString().equals("没有更多了");
            }
        });
        assertEquals(View.GONE, record.findViewById(R.id.empty).getVisibility());

        long expiry = PatientApi.getInstance().getWalletSummary().toBlocking().first()
                .getTicketList().get(0).getTicketExpireDate();
        Activity tickets = Robolectric.buildActivity(MyTicketActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) tickets.findViewById(R.id.rv_ticket);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 1;
            }
        });
        // The test does not lay out the RecyclerView, so the row is built and bound by hand
        // through the adapter at position 0, its only item.
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        rv.getAdapter().bindViewHolder(row, 0);
        assertEquals("图文问诊券", ((TextView) row.itemView.findViewById(R.id.tv_my_ticket_type)).getText().toString());
        // The summary's expiry is divided by 1000 before DateUtil.formatDate, and the row must
        // read that date followed by 过期.
        assertEquals(DateUtil.formatDate(expiry / 1000) + "过期",
                ((TextView) row.itemView.findViewById(R.id.tv_my_ticket_expire_date)).getText().toString());
    }
}

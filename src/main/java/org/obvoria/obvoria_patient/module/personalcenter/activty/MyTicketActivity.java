/*
 * Lists the patient's coupons. onCreate starts the wallet-summary request, then builds the
 * RecyclerView with a vertical LinearLayoutManager and a MyTicketAdapter that shares the mDatas
 * list. When the request succeeds, the returned tickets are appended to that list, sorted newest
 * first by their get date, and the adapter is told the whole data set changed. On failure, only a
 * log line is written.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.CustomTicketHoldByPatient;
import org.obvoria.obvoria_patient.module.personalcenter.adapter.MyTicketAdapter;

public class MyTicketActivity extends BaseActionBarActivity {
    /**
     * Backing list created with the field and handed to the adapter, so changes to it show after
     * notifyDataSetChanged.
     */
    private List<CustomTicketHoldByPatient> mDatas = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyTicketAdapter recycleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ticket);

        ((MainApplication) getApplication()).getComponent().inject(this);

        setTextViewCenter("我的抵用券");
        // The success callback reads recycleAdapter when it runs, so it depends on the adapter
        // assigned below being in place by then.
        getWalletSummary(this);

        recyclerView= (RecyclerView) findViewById(R.id.rv_ticket);
        recycleAdapter=new MyTicketAdapter(this,mDatas);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recycleAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }




    private void getWalletSummary(@NonNull Context context) {
        CommonApiUtil.getInstance().getWalletSummary(context, new CommonApiUtil.GetWalletSummaryCallback() {
            @Override
            public void onSuccess(String peaNumber, List<CustomTicketHoldByPatient> ticketList) {
                LogUtil.d(TAG, "onSuccess");
                // Tickets are appended, not replaced, so each successful call adds to what the
                // list already holds.
                mDatas.addAll(ticketList);

                Collections.sort(mDatas, new Comparator<CustomTicketHoldByPatient>() {
                    @Override
                    public int compare(CustomTicketHoldByPatient o1, CustomTicketHoldByPatient o2) {
                        // Sorts in descending order of get date. For dates 5 and 9, compare
                        // returns 1, which places the ticket dated 5 after the one dated 9, so the
                        // newest comes first; equal dates return 0.
                        return o1.getDateOfGetTickets() < o2.getDateOfGetTickets() ? 1 : (o1.getDateOfGetTickets() == o2.getDateOfGetTickets() ? 0 : -1);
                    }
                });
                recycleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed() {
                LogUtil.d(TAG, "onFailed");
            }
        });


    }

}

/*
 * Paged list of health-pea spending records: onCreate loads page 1, and each tap on the list
 * footer requests the next page. Results from getConsumerDetails arrive on the main thread and are
 * appended to totalList, which holds every row loaded so far and is handed whole to the adapter.
 * mPager is the shared page cursor, moved forward before each request and moved back when a
 * request fails.
 */
package org.obvoria.obvoria_patient.module.followup;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.adapter.ConsumerDetailsAdapter;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.ConsumerDetailsBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConsumerDetailsActivity extends BaseActionBarActivity {
    private ListView mConsumerDetailListView;
    public ConsumerDetailsAdapter mAdapter;
    /**
     * One-based number of the last page requested; it starts at 1 for the first load.
     */
    public int mPager = 1;
    private TextView mEmpty;
    View mFooterView;
    ConsumerDetailsBean mConsumerDetailsBean;
    /**
     * Collects rows from every successful page in arrival order and is never cleared, so the
     * adapter always gets the full history.
     */
    List<ConsumerDetailsBean.HealthPeaLogs> totalList=new ArrayList<ConsumerDetailsBean.HealthPeaLogs>();
    private TextView tvConsumerLoadMore;
    UserDataCacheController mUserDataCacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextViewCenter("消费明细");
        setContentView(R.layout.activity_consumer_details);
        mConsumerDetailListView= (ListView) findViewById(R.id.Consumer_detail_listView);

        mAdapter=new ConsumerDetailsAdapter(this);
        mEmpty= (TextView) findViewById(R.id.empty);
        mFooterView=View.inflate(this,R.layout.loadmore,null);
        // The footer is added before any adapter is set, which older ListView versions require for
        // a footer to appear.
        mConsumerDetailListView.addFooterView(mFooterView);
        tvConsumerLoadMore= (TextView) mFooterView.findViewById(R.id.tv_consumer_load_more);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is advanced before the request so the call asks for the next page;
                // onFailed undoes it, so a failed page 2 drops back to 1 and the next tap asks for
                // 2 again.
                mPager++;
                getConsumerDetails(mPager+"");
            }
        });
        // Initial load of page 1, using the field's starting value.
        getConsumerDetails(mPager+"");
    }

    public void getConsumerDetails(String page) {
        mConsumerDetailsBean=new ConsumerDetailsBean();
        mUserDataCacheController=new UserDataCacheController(this);
        mConsumerDetailsBean.setToken(mUserDataCacheController.getToken());
        mConsumerDetailsBean.setPage(page);
        // The network call runs on the io scheduler and its callbacks on the main thread, where
        // the list, footer and empty view are changed.
        PatientApi.getInstance()
                .getHealthPeaLogs(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        new QuitBaseSubscriber<ConsumerDetailsBean>(this){

                            @Override
                            public void onSuccess(ConsumerDetailsBean healthPeaLogses) {

                                LogUtils.d(TAG, "onResponse",healthPeaLogses.toString());
                                // A null or empty page disables the footer and labels it with the
                                // no-more text, and shows mEmpty when no page had rows; a non-empty
                                // page hides mEmpty and appends.
                                if (healthPeaLogses.getHealthPeaLogs()!=null&&healthPeaLogses.getHealthPeaLogs().size()!=0){
                                    mEmpty.setVisibility(View.GONE);
                                    if (healthPeaLogses!=null){
                                        totalList.addAll(healthPeaLogses.healthPeaLogs);
                                        mAdapter.setConsumerDetailsList(totalList);
                                        // The adapter is attached only on the first page that has
                                        // rows, so an empty first response leaves the list without
                                        // an adapter while mEmpty shows.
                                        if (mConsumerDetailListView.getAdapter() == null) {
                                            mConsumerDetailListView.setAdapter(mAdapter);
                                        }
                                        mAdapter.notifyDataSetChanged();


                                        if(healthPeaLogses.healthPeaLogs.size() == 0){      //如果没有更多了
                                            mFooterView.setEnabled(false);
                                            tvConsumerLoadMore.setText("没有更多了");
                                        }
                                    }
                                }else {
                                    // Disabling the footer stops further taps, so no later page is
                                    // requested after an empty one.
                                    mFooterView.setEnabled(false);
                                    tvConsumerLoadMore.setText("没有更多了");
                                    if (totalList.isEmpty()) {
                                        mEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onFailed() {
                                // Restores the cursor so a failed page is requested again on the
                                // next footer tap rather than skipped.
                                mPager--;
                            }
                        }
                );

    }
}

/*
 * Shows the user's ECG history as a paged list, optionally filtered by a start and end date picked
 * in date dialogs. The page number and the two bounds, in seconds, are shared state read by
 * getHistoryList, which first launch, the query tap, pull-to-refresh and load-more all call after
 * setting page. Page 1 replaces the adapter's rows and toggles the empty view, while later pages
 * append. A rejected request or a failed load rolls the page back through restoreLoadMore, so the
 * next load-more asks for the same page again.
 */
package org.obvoria.obvoria_patient.module.ecg;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.nim.uikit.util.DateUtil;
import com.xxxrecylcerview.XXXRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.adapter.EcgHistoryAdapter;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.EcgHistoryBean;
import org.obvoria.obvoria_patient.util.LogUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EcgHistoryActivity extends BaseActionBarActivity {
    @Bind(R.id.tv_ecg_start_time)
    TextView mTvEcgStartTime;
    @Bind(R.id.tv_ecg_end_time)
    TextView mTvEcgEndTime;
    @Bind(R.id.tv_ecg_history_query)
    TextView mTvEcgHistoryQuery;
    @Bind(R.id.rv_ecg_history)
    XXXRecyclerView mRvEcgHistory;
    @Bind(R.id.ll_no_ecg_history)
    LinearLayout mLlNoHistory;
    @Bind(R.id.ecg_history_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    //页数
    private int page = 1;

    /**
     * Range bounds in Unix seconds, with -1 meaning not chosen. Either both stay -1, giving no
     * filter, or both must be set before a query runs.
     */
    private long startTimeTmp = -1;//开始时间
    private long endTimeTmp = -1;//结束时间

    private EcgHistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_history);
        // Binding has to come before initAdapter, which reads the bound views.
        ButterKnife.bind(this);
        setTextViewCenter("历史报告");
        initAdapter();
        getHistoryList();
    }

    private void initAdapter() {
        List<EcgHistoryBean> historyBeen = new ArrayList<>();
        mAdapter = new EcgHistoryAdapter(mContext, historyBeen);
        // 设置布局管理器
        mRvEcgHistory.setLayoutManager(new LinearLayoutManager(this));
        mRvEcgHistory.setAdapter(mAdapter);
        // Load-more advances page before fetching; if the fetch is refused or fails,
        // restoreLoadMore steps it back.
        mRvEcgHistory.setOnLoadMoreListener(new XXXRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                getHistoryList();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 so onNext clears the list instead of appending.
                page = 1;
                getHistoryList();
            }
        });
    }

    @OnClick({R.id.tv_ecg_start_time, R.id.tv_ecg_end_time, R.id.tv_ecg_history_query})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ecg_start_time:
                showSelectTimeDialog(true);
                break;
            case R.id.tv_ecg_end_time:
                showSelectTimeDialog(false);
                break;
            case R.id.tv_ecg_history_query:
                page = 1;
                getHistoryList();
                break;
        }
    }

    /**
     * 显示选择时间对话框
     */
    private void showSelectTimeDialog(final boolean isStartTime) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar today = Calendar.getInstance();
                Calendar chosenDay = Calendar.getInstance();
                // Hours, minutes, seconds and milliseconds are zeroed, so the stored time is
                // exactly midnight.
                chosenDay.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                chosenDay.set(Calendar.MILLISECOND, 0);
                // A negative day count from DateUtil.daysBetween rejects the choice with a toast
                // and leaves the earlier bound untouched.
                int days = DateUtil.daysBetween(chosenDay, today);
                if (days < 0) {
                    showToast("您选择的时间不正确");
                } else {
                    // monthOfYear is zero-based, hence the +1. Parts are not zero-padded, so month
                    // index 2 and day 5 show as "-3-5" after the year.
                    String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    if (isStartTime) {
                        mTvEcgStartTime.setText(time);
                        // Dividing by 1000 turns milliseconds into seconds, so the start bound is
                        // midnight at the start of the chosen day.
                        startTimeTmp = chosenDay.getTimeInMillis() / 1000;
                    } else {
                        mTvEcgEndTime.setText(time);
                        // The end bound is moved 86400 seconds past midnight so the chosen day
                        // itself is included. Picking the same day for both gives start X and end
                        // X+86400, which passes the start < end check.
                        endTimeTmp = chosenDay.getTimeInMillis() / 1000 + 24 * 60 * 60;
                    }
                }
            }
        };
        // The picker opens on today's date.
        new DatePickerDialog(mContext, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }



    /**
     * 获取历史心电图列表
     */
    private void getHistoryList() {
        LogUtils.d(TAG, "starttime--endtime", startTimeTmp + "--" + endTimeTmp);
        // Rejects the case where exactly one bound is set. && binds tighter than ||, so this reads
        // as (start unset and end set) or (start set and end unset).
        if (startTimeTmp == -1 && endTimeTmp != -1 || startTimeTmp != -1 && endTimeTmp == -1) {
            showToast("请先选择开始或结束时间");
            restoreLoadMore();
        } else if (startTimeTmp != -1 && endTimeTmp != -1 && startTimeTmp >= endTimeTmp) {
            showToast("结束时间不能早于开始时间");
            restoreLoadMore();
        } else {
            // When both bounds are -1, those -1 values are passed to getEcgHistoryList as they
            // are.
            showProgress();
            // The request runs on the io scheduler and callbacks arrive on the main thread, so the
            // views can be updated directly.
            PatientApi.getInstance().getEcgHistoryList(startTimeTmp, endTimeTmp, page)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<List<EcgHistoryBean>>() {
                        @Override
                        public void onCompleted() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mRvEcgHistory.stopLoadMore();
                            disProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Rolls back the page that a failed load-more advanced; a failed
                            // page-1 load keeps page at 1.
                            restoreLoadMore();
                            mSwipeRefreshLayout.setRefreshing(false);
                            disProgress();
                            showToast("加载失败，请重试");
                        }

                        @Override
                        public void onNext(List<EcgHistoryBean> ecgHistoryBeanList) {
                            // Only the first page sets the empty placeholder and clears old rows.
                            // For example, 3 rows followed by a load-more returning 2 shows 5
                            // rows, and the placeholder stays hidden.
                            if (page == 1) {
                                if (ecgHistoryBeanList.size() == 0) {
                                    mLlNoHistory.setVisibility(View.VISIBLE);
                                } else {
                                    mLlNoHistory.setVisibility(View.GONE);
                                }
                                mAdapter.mHistoryBeen.clear();
                            }
                            mAdapter.mHistoryBeen.addAll(ecgHistoryBeanList);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Undoes the page++ of a load-more that produced nothing, never going below 1, and ends the
     * load-more indicator.
     */
    private void restoreLoadMore() {
        if (page > 1) {
            page--;
        }
        mRvEcgHistory.stopLoadMore();
    }
}

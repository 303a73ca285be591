/*
 * Shows the orders awaiting payment through the shared order presenter and lets the user cancel
 * one, pay for one or call customer service. Unlike the completed list, it asks with a false load
 * flag, turns load-more off, and hands each reply to the adapter whole instead of appending it. A
 * cancel calls the API on the io scheduler and, on success, reloads the list. The progress shown
 * before that call is dismissed in updateListData once the reload answers.
 */
package org.obvoria.obvoria_patient.module.ecg_order.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.xxxrecylcerview.XXXRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.ApiExceptionUtils;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.base.BaseFragment;
import org.obvoria.obvoria_patient.bean.order.OrderListBean;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderPaySelectActivity;
import org.obvoria.obvoria_patient.module.ecg_order.adapter.OrderListAdapter;
import org.obvoria.obvoria_patient.module.ecg_order.contract.OrderContract;
import org.obvoria.obvoria_patient.module.ecg_order.presenter.OrderPresenterImpl;
import org.obvoria.obvoria_patient.util.PermissionUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PendingPaymentFragment extends BaseFragment implements OrderContract.OrderView {
    @Bind(R.id.recycler_view)
    XXXRecyclerView mRecyclerView;
    @Bind(R.id.empty)
    TextView mEmpty;

    private OrderPresenterImpl mPresenter;
    private List<OrderListBean> mListData;
    private OrderListAdapter mAdapter;
    /**
     * Nothing in this class increments it, so every load asks for page 1.
     */
    private int mPage = 1;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_order_pending;
    }

    @Override
    protected void init(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.init(inflater, view, savedInstanceState);
        initPresenter();
        initRecyclerView();
        loadData();
    }

    private void loadData() {
        // Passes false as the load flag, unlike the load-more listener below, which passes true.
        mPresenter.loadData(false, mPage);
    }

    private void initPresenter() {
        mPresenter = new OrderPresenterImpl(getActivity());
        mPresenter.attachView(this);
    }

    private void initRecyclerView() {
        mListData = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new OrderListAdapter(mListData);
        mRecyclerView.setAdapter(mAdapter);
        // Load-more is turned off for this list, even though a listener is still set below.
        mRecyclerView.setLoadable(false);
        mRecyclerView.setOnLoadMoreListener(new XXXRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPresenter.loadData(true, mPage);
            }
        });
        mAdapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {

            @Override
            public void onCancelClick(OrderListBean bean) {
                // The progress shown here is dismissed in updateListData, after the reload that
                // follows a successful cancel.
                showProgress();
                //取消订单
                PatientApi.getInstance().cancelOrder(bean.orderId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ApiExceptionUtils.getInstance().ApiExceptionControl(e);
                            }

                            @Override
                            public void onNext(String s) {
                                // A successful cancel reloads page 1 with the false flag, and the
                                // reply then goes to the adapter in updateListData.
                                loadData();//刷新列表
                            }
                        });
            }

            @Override
            public void onPayMent(OrderListBean bean) {
                //付款
                OrderPaySelectActivity.start(getActivity(), bean);
                // Opens payment selection for this order and finishes the hosting activity, so it
                // is removed from the back stack.
                getActivity().finish();
            }

            @Override
            public void onContactCustomService() {
                PermissionUtils p = new PermissionUtils(getActivity());
                p.requestForCall("000-00000000");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    public void updateListData(List<OrderListBean> data) {
        disProgress();
        if (data != null && data.size() != 0) {
            // The reply goes to the adapter's setListData rather than into mListData.
            mAdapter.setListData(data);
            mEmpty.setVisibility(View.GONE);
        } else {
            // An empty reply hides the list itself and shows the empty text. For example,
            // cancelling the last pending order reloads with no rows and ends up here.
            mRecyclerView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }
    }
}

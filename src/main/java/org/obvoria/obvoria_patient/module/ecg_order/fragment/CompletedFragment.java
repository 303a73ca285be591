/*
 * Shows a paged list of completed orders through the shared order presenter, whose results come
 * back in updateListData. init creates and attaches the presenter before building the list and
 * asking for page 1. Each later load-more asks for the current page. Every reply advances the page
 * counter and appends its orders. The empty text shows only while no orders have arrived at all.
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
import org.obvoria.obvoria_patient.base.BaseFragment;
import org.obvoria.obvoria_patient.bean.order.OrderListBean;
import org.obvoria.obvoria_patient.module.ecg_order.adapter.OrderListAdapter;
import org.obvoria.obvoria_patient.module.ecg_order.contract.OrderContract;
import org.obvoria.obvoria_patient.module.ecg_order.presenter.OrderPresenterImpl;
import org.obvoria.obvoria_patient.util.PermissionUtils;

public class CompletedFragment extends BaseFragment implements OrderContract.OrderView {
    @Bind(R.id.recycler_view)
    XXXRecyclerView mRecyclerView;
    @Bind(R.id.empty)
    TextView mEmpty;

    private OrderPresenterImpl mPresenter;
    private List<OrderListBean> mListData;
    private OrderListAdapter mAdapter;
    /**
     * Next page to request, starting at 1. updateListData increments it on every reply, empty ones
     * included.
     */
    private int mPage = 1;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_order_completed;
    }

    @Override
    protected void init(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.init(inflater, view, savedInstanceState);
        // The presenter must exist before initRecyclerView, because both the load-more listener
        // and loadData call it.
        initPresenter();
        initRecyclerView();
        loadData();
    }

    private void loadData() {
        // Passes true as the load flag, the same value the load-more listener uses.
        mPresenter.loadData(true, mPage);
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
        // Type 1 is set on the adapter for this list, while the pending list leaves it unset.
        mAdapter.setType(1);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(new XXXRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPresenter.loadData(true, mPage);
            }
        });
        // Cancel and payment taps do nothing on this list. Only the customer-service call is
        // handled.
        mAdapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onCancelClick(OrderListBean bean) {

            }

            @Override
            public void onPayMent(OrderListBean bean) {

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
        // Pairs with attachView in initPresenter.
        mPresenter.detachView();
    }

    @Override
    public void updateListData(List<OrderListBean> data) {
        // For example, a first reply with 10 orders moves mPage from 1 to 2, adds 10 rows and
        // hides the empty text. A later empty reply moves it to 3 and leaves those rows shown.
        mPage++;
        if (data != null && data.size() != 0) {
            // Each page is added after the ones already shown.
            mListData.addAll(data);
            mAdapter.notifyDataSetChanged();
            mEmpty.setVisibility(View.GONE);
        } else if (mListData.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }
}

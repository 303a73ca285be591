/*
 * Shows a full-width dialog listing the commodity packages passed in its "data" argument and lets
 * the user pick one. It then fetches a pre-order for the chosen id and opens the next order
 * screen. An item tap stores the id, marks it selected and sends the same request as the package
 * button, so one tap is enough. The reply is handled on the main thread. The next activity is
 * chosen from the cached info status and from whether the reply has a shipping address, and the
 * hosting activity is then finished.
 */
package org.obvoria.obvoria_patient.module.ecg_order.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.nim.uikit.cache.UserDataCacheController;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.ApiExceptionUtils;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.order.ComodityBean;
import org.obvoria.obvoria_patient.bean.order.PreCommodityOrderBean;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderFinishPatientInfoActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.SureInfoActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.WriteInfoActivity;
import org.obvoria.obvoria_patient.module.ecg_order.adapter.OrderSelectAdapter;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderSelectDialog extends DialogFragment {
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.order_select_package)
    Button mSelectPackage;
    private ArrayList mListData;
    OrderSelectAdapter mAdapter;
    /**
     * Id of the chosen package. -1 means nothing is chosen yet, and selectPackage then only shows
     * a prompt.
     */
    private int mSelectId = -1;
    /**
     * Holds the latest pre-order request so onDestroy can unsubscribe it.
     */
    private Subscription mSubscription;

    @Override
    public void onStart() {
        super.onStart();
        // 设置Dialog宽度为match_parent
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width becomes the screen width in pixels, while the height keeps the window's current
        // layout height.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //去除Dialog标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 加载布局
        View v = inflater.inflate(R.layout.dialog_order_selecte, container, false);
        // Binding must come before init, because initRecyclerView uses mRecyclerView.
        ButterKnife.bind(this, v);
        init();
        // getArguments() must not be null here or this line throws. A missing "data" entry only
        // dismisses the dialog.
        List<ComodityBean> data = (List<ComodityBean>) getArguments().getSerializable("data");
        if (data == null) dismiss();
        else loadData(data);
        return v;
    }

    private void loadData(List<ComodityBean> data) {
        // Hands the packages to the adapter, which was created around the empty mListData.
        mAdapter.setList(data);
    }

    private void init() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        mListData = new ArrayList();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new OrderSelectAdapter(mListData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OrderSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // A tap both selects the package and sends the order request at once. It passes
                // null as the view, which selectPackage does not read.
                mSelectId = id;
                mAdapter.setSelect(id);
                selectPackage(null);
            }
        });
    }

    @OnClick(R.id.order_select_package)
    public void selectPackage(View view) {
        // With no selected id, the user is only prompted to choose a package and nothing is sent.
        if (mSelectId == -1) {
            Toast.makeText(getContext(), "请选择套餐", Toast.LENGTH_SHORT).show();
        } else {
            //套餐信息
            mSubscription = PatientApi.getInstance().getPreCommodityOrderBean(mSelectId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<PreCommodityOrderBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors go to the shared API exception handler, and the dialog stays
                            // open.
                            ApiExceptionUtils.getInstance().ApiExceptionControl(e);
                        }

                        @Override
                        public void onNext(PreCommodityOrderBean preCommodityOrderBean) {
                            String status = UserDataCacheController.getInstance().getInfostatus();
                            // "0", "2" and any other status fall through to the same branch. Only
                            // "1" goes to OrderFinishPatientInfoActivity.
                            switch (status) {
                                case "0"://此信息不全

                                case "2":
                                default:
                                    // With no reply or no shipping address, WriteInfoActivity gets
                                    // the package id. Otherwise SureInfoActivity gets the address
                                    // id and the package id. For example, status "2" with an
                                    // address whose id is 5 opens SureInfoActivity with 5 and the
                                    // chosen id.
                                    if (preCommodityOrderBean == null || preCommodityOrderBean.shippingAddress == null) {
                                        WriteInfoActivity.start(getActivity(), mSelectId);
                                        getActivity().finish();
                                        break;
                                    }
                                    //有默认地址
                                    SureInfoActivity.start(getActivity(), preCommodityOrderBean.shippingAddress.id, mSelectId);
                                    getActivity().finish();
                                    break;
                                case "1"://此信息完全
                                    // Status "1" skips the address check and passes the whole
                                    // reply on to the next screen.
                                    OrderFinishPatientInfoActivity.start(getActivity(), preCommodityOrderBean, mSelectId);
                                    getActivity().finish();
                                    break;
                            }
                        }
                    });
        }
    }

    @OnClick(R.id.cancel)
    public void cancel(View view) {
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An order answer that comes after the dialog is gone has no activity to open the next
        // screen from.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }


}

/*
 * Fetches one page of the order list through PatientApi and hands it to the presenter. The request
 * runs on the io scheduler and its result is delivered on the Android main thread, so the
 * presenter's getListData runs on that thread. The context and view go to NewBaseSubscriber. A
 * failed request reaches the empty onFailed and leaves the presenter unchanged.
 */
package org.obvoria.obvoria_patient.module.ecg_order.model;

import android.content.Context;

import java.util.List;

import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.base.BaseView;
import org.obvoria.obvoria_patient.base.NewBaseSubscriber;
import org.obvoria.obvoria_patient.bean.order.OrderListBean;
import org.obvoria.obvoria_patient.module.ecg_order.contract.OrderContract;
import org.obvoria.obvoria_patient.module.ecg_order.presenter.OrderPresenterImpl;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderModel implements OrderContract.OrderModel{

    private Context mContext;
    private OrderPresenterImpl mOrderPresenterImpl;

    public OrderModel(Context context, OrderPresenterImpl orderPresenter) {
        mContext = context;
        mOrderPresenterImpl = orderPresenter;
    }

    @Override
    public void requestData(boolean isP, int pageNo, BaseView mView) {
        // isP and pageNo pass straight to getOrderList, and unsubscription also runs on the io
        // scheduler.
        PatientApi.getInstance().getOrderList(isP,pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new NewBaseSubscriber<List<OrderListBean>>(mContext,mView) {
                    @Override
                    public void onSuccess(List<OrderListBean> orderListBeen) {
                        mOrderPresenterImpl.getListData(orderListBeen);
                    }
                    @Override
                    public void onFailed() {

                    }
                });
    }
}

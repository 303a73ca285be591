/*
 * Presenter for a paged order list. loadData hands the paid flag and page number to an OrderModel
 * built with this presenter. getListData forwards a list of OrderListBean to the view held in the
 * inherited mView field.
 */
package org.obvoria.obvoria_patient.module.ecg_order.presenter;

import android.content.Context;

import java.util.List;

import org.obvoria.obvoria_patient.base.SimplePresenter;
import org.obvoria.obvoria_patient.bean.order.OrderListBean;
import org.obvoria.obvoria_patient.module.ecg_order.contract.OrderContract;
import org.obvoria.obvoria_patient.module.ecg_order.model.OrderModel;

public class OrderPresenterImpl extends SimplePresenter<OrderContract.OrderView> implements OrderContract.OrderPresenter {
    private OrderModel mOrderModel;

    public OrderPresenterImpl(Context context) {
        mContext = context;
        // The model is given this presenter, which implements OrderContract.OrderPresenter and so
        // has getListData.
        mOrderModel = new OrderModel(context, this);
    }

    public void loadData(boolean isPay, int page) {
        /*
          加载数据
         */
        mOrderModel.requestData(isPay, page, mView);
    }

    @Override
    public void getListData(List<OrderListBean> data) {
        // The list is passed to the view unchanged.
        mView.updateListData(data);
    }

}

/*
 * Groups the three interfaces for the order list: a model that asks for a page given a load flag,
 * page number and view, a view that receives the orders, and a presenter that takes them.
 */
package org.obvoria.obvoria_patient.module.ecg_order.contract;

import java.util.List;

import org.obvoria.obvoria_patient.base.BaseView;
import org.obvoria.obvoria_patient.bean.order.OrderListBean;

public class OrderContract {

    public interface OrderModel {
        void requestData(boolean isLoad, int mPage, BaseView view);
    }

    public interface OrderView extends BaseView {
        void updateListData(List<OrderListBean> mListData);
    }

    public interface OrderPresenter {
        void getListData(List<OrderListBean> mData);
    }

}

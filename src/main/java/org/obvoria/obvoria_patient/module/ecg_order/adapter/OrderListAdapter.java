/*
 * Adapts a list of orders to the real-item hooks of XXXAdapter. Each adapter shows one kind of
 * row, picked by mType: pending holders when it is 0, complete holders otherwise. Every holder
 * gets its OrderListBean and the shared listener, through which rows report cancel,
 * contact-service and payment actions.
 */
package org.obvoria.obvoria_patient.module.ecg_order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.xxxrecylcerview.XXXAdapter;

import java.util.List;

import org.obvoria.obvoria_patient.bean.order.OrderListBean;
import org.obvoria.obvoria_patient.module.ecg_order.holder.OrderCompleteHolder;
import org.obvoria.obvoria_patient.module.ecg_order.holder.OrderPendingHolder;

public class OrderListAdapter extends XXXAdapter<RecyclerView.ViewHolder> {

    private List<OrderListBean> mListData;
    /**
     * mType is read only when holders are created, and setType does not notify, so holders that
     * already exist keep their kind until they are recreated.
     */
    private int mType = 0;

    public OrderListAdapter(List<OrderListBean> listData) {
        this.mListData = listData;
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Clears and refills the list given to the constructor, so that list is shared with the caller
     * and must be mutable; passing that same list empties it.
     */
    public void setListData(List<OrderListBean> listData) {
        mListData.clear();
        mListData.addAll(listData);
        notifyDataSetChanged();
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getRealItemCount() {
        return mListData.size();
    }

    @Override
    public RecyclerView.ViewHolder onRealCreateViewHolder(ViewGroup parent, int viewType) {
        return mType == 0 ? new OrderPendingHolder(parent)
                : new OrderCompleteHolder(parent);
    }

    @Override
    public void onRealBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by the holder's actual class rather than mType, so holders made before a
        // type change still bind correctly.
        if (holder instanceof OrderCompleteHolder)
            ((OrderCompleteHolder) holder).setContent(mListData.get(position), mOnItemClickListener);
        if (holder instanceof OrderPendingHolder)
            ((OrderPendingHolder) holder).setContent(mListData.get(position), mOnItemClickListener);
    }

    public interface OnItemClickListener {
        public void onCancelClick(OrderListBean bean);

        public void onContactCustomService();

        public void onPayMent(OrderListBean bean);
    }
}

/*
 * Shows commodities as selectable rows, each bound with its position, its selected state, the
 * click listener and a last-row flag. The selected row is the one whose comodityId equals
 * mSelectPosition, so setSelect takes a commodity id, while clicks report a position.
 */
package org.obvoria.obvoria_patient.module.ecg_order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import org.obvoria.obvoria_patient.bean.order.ComodityBean;
import org.obvoria.obvoria_patient.module.ecg_order.holder.OrderSelectHolder;

public class OrderSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ComodityBean> mListData;
    /**
     * Minus one selects no row unless some commodity has id -1.
     */
    int mSelectPosition = -1;

    public OrderSelectAdapter(List<ComodityBean> listData) {
        mListData = listData;
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setSelect(int position) {
        mSelectPosition = position;
        // A full refresh redraws both the previously selected row and the new one.
        notifyDataSetChanged();
    }

    public void setList(List<ComodityBean> list){
        // Refills the constructor's list in place, so the caller's list changes too.
        mListData.clear();
        mListData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderSelectHolder(parent);
    }

    /**
     * The last argument is true only for the final row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderSelectHolder) holder).setContent(mListData.get(position),
                position,
                mListData.get(position).comodityId == mSelectPosition,
                mOnItemClickListener,
                position == mListData.size() - 1);
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}

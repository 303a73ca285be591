/*
 * Lists areas as rows, each bound with its AreaBean and the listener, which receives the tapped
 * AreaBean. The list is held by reference, with no setter, so a caller that changes it must notify
 * the adapter itself.
 */
package org.obvoria.obvoria_patient.module.ecg_order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import org.obvoria.obvoria_patient.bean.order.AreaBean;
import org.obvoria.obvoria_patient.module.ecg_order.holder.OrderSelectCityHolder;

public class OrderSelectCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AreaBean> mList;
    /**
     * May still be null when rows bind if no listener was set; holders receive it as it is.
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public OrderSelectCityAdapter(List<AreaBean> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderSelectCityHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderSelectCityHolder) holder).setContent(mList.get(position), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(AreaBean area);
    }
}

/*
 * Shows one area name as a selectable list row. The constructor inflates the row and binds its
 * views. setContent writes areaBean.areaName into the text and makes the whole RelativeLayout
 * report that bean to the adapter's listener when tapped.
 */
package org.obvoria.obvoria_patient.module.ecg_order.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.order.AreaBean;
import org.obvoria.obvoria_patient.module.ecg_order.adapter.OrderSelectCityAdapter;

public class OrderSelectCityHolder extends RecyclerView.ViewHolder {


    @Bind(R.id.tv_name_choose_city)
    TextView mTvNameChooseCity;
    @Bind(R.id.rl_choose_city)
    RelativeLayout mRlChooseCity;

    public OrderSelectCityHolder(ViewGroup p) {
        super(LayoutInflater.from(p.getContext()).inflate(R.layout.holder_order_select_city, p, false));
        ButterKnife.bind(this, itemView);
    }


    public void setContent(final AreaBean areaBean, final OrderSelectCityAdapter.OnItemClickListener mOnItemClickListener) {
        mTvNameChooseCity.setText(areaBean.areaName);
        mRlChooseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check runs at click time, so a row bound without a listener still
                // accepts taps but does nothing with them.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(areaBean);
                }
            }
        });
    }
}

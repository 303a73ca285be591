/*
 * Shows one unpaid order as a list row with pay, cancel and customer-service actions and an expiry
 * time. The constructor inflates the row and binds its views. Each setContent call then wires the
 * three actions to the adapter's listener, passing the bean to the pay and cancel handlers. It
 * also fills the name, price, detail text and time from the OrderListBean.
 */
package org.obvoria.obvoria_patient.module.ecg_order.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.order.OrderListBean;
import org.obvoria.obvoria_patient.module.ecg_order.adapter.OrderListAdapter;

/**
 * 描述:未支付订单
 */
public class OrderPendingHolder extends RecyclerView.ViewHolder {


    @Bind(R.id.order_txt_package_content)
    TextView mPackageContent;
    @Bind(R.id.order_txt_package_name)
    TextView mPackageName;
    @Bind(R.id.order_txt_package_money)
    TextView mPackageMoney;
    @Bind(R.id.order_txt_contact_custom_service)
    TextView mContactCustomService;
    @Bind(R.id.order_txt_cancel)
    TextView mCancelTxt;
    @Bind(R.id.order_txt_payment)
    TextView mPayMent;
    @Bind(R.id.time)
    TextView mTime;


    public OrderPendingHolder(ViewGroup p) {
        super(LayoutInflater.from(p.getContext()).inflate(R.layout.holder_order_pending, p, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * Each click handler captures this call's bean, so a click reports the order from the most
     * recent bind that had a non-null listener.
     */
    public void setContent(OrderListBean bean, OrderListAdapter.OnItemClickListener mOnItemClickListener) {
        initListener(bean, mOnItemClickListener);
        initData(bean);
    }

    private void initData(OrderListBean bean) {
        mPackageName.setText(bean.commodityName);
        // The price gets a yen-sign prefix, so a commodityPrice of 99 is shown as "¥99".
        mPackageMoney.setText("¥" + bean.commodityPrice);
        // Turns each literal backslash-n in the stored text into a real line break.
        // commodityDetailContent must not be null.
        String content= bean.commodityDetailContent.replace("\\n","\n");
        mPackageContent.setText(content);
        // The time view is made visible on every bind and shows expireTime exactly as given, with
        // no formatting.
        mTime.setVisibility(View.VISIBLE);
        mTime.setText(bean.expireTime);
    }

    private void initListener(final OrderListBean bean, final OrderListAdapter.OnItemClickListener mOnItemClickListener) {
        if (mOnItemClickListener != null) {
            mPayMent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onPayMent(bean);
                }
            });
            mCancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onCancelClick(bean);
                }
            });
            mContactCustomService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onContactCustomService();
                }
            });
        }
    }
}

/*
 * Shows one completed order as a list row. The constructor inflates the row layout and binds its
 * TextViews through ButterKnife. setContent is then called on each bind to wire clicks and fill
 * the texts from an OrderListBean. The pay and cancel views are hidden on every bind, while the
 * customer-service view keeps the visibility set by the layout.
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
 * 描述:完成订单
 */
public class OrderCompleteHolder extends RecyclerView.ViewHolder {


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

    public OrderCompleteHolder(ViewGroup p) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView. The cast requires the layout's root
        // to be a ViewGroup.
        super((ViewGroup) LayoutInflater.from(p.getContext()).inflate(R.layout.holder_order_completed, p, false));
        // Runs after super so that itemView is already set when the views are looked up in it.
        ButterKnife.bind(this, itemView);
    }

    public void setContent(OrderListBean bean, OrderListAdapter.OnItemClickListener mOnItemClickListener) {
        initListener(bean, mOnItemClickListener);
        initData(bean);
    }

    private void initData(OrderListBean bean) {
        mPackageName.setText(bean.commodityName);
        mPackageMoney.setText("¥" + bean.commodityPrice);
        // The "\\n" literal matches a backslash followed by n, so stored text such as
        // "ECG\nreport" containing a literal backslash-n is shown on two lines.
        // commodityDetailContent must not be null, since replace is called on it.
        String content= bean.commodityDetailContent.replace("\\n","\n");
        mPackageContent.setText(content);

    }

    private void initListener(final OrderListBean bean, final OrderListAdapter.OnItemClickListener mOnItemClickListener) {
        mPayMent.setVisibility(View.GONE);
        mCancelTxt.setVisibility(View.GONE);

        // With a null listener, this bind sets no click handlers.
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

/*
 * Shows one purchasable package as a list row with a name, a price, a synopsis line and an action
 * button. setContent fills these from a ComodityBean and hides the divider on the last row. It
 * also styles the button as selected or not, and sends the bean's comodityId to the adapter's
 * listener when the button is tapped.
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
import org.obvoria.obvoria_patient.bean.order.ComodityBean;
import org.obvoria.obvoria_patient.module.ecg_order.adapter.OrderSelectAdapter;

public class OrderSelectHolder extends RecyclerView.ViewHolder {


    @Bind(R.id.select_txt_package_content)
    TextView mSelectTxt;
    @Bind(R.id.select_btn_package)
    TextView mPackageBtn;
    @Bind(R.id.select_txt_package_content_money)
    TextView mMoney;
    @Bind(R.id.select_txt_package_content_time)
    TextView mTime;
    @Bind(R.id.divider)
    View mDivider;

    public OrderSelectHolder(ViewGroup p) {
        super(LayoutInflater.from(p.getContext()).inflate(R.layout.holder_order_select, p, false));
        ButterKnife.bind(this, itemView);
    }


    public void setContent(final ComodityBean data, final int id, boolean isSelect, final OrderSelectAdapter.OnItemClickListener mOnItemClickListener, boolean isEndPosition) {

        // Both branches set visibility because a recycled row may still carry the divider state of
        // its previous position.
        if (isEndPosition) {
            mDivider.setVisibility(View.GONE);
        } else {
            mDivider.setVisibility(View.VISIBLE);
        }

        mPackageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(data.comodityId);
                }
            }
        });
        // isBuy chooses between the two button labels and also decides whether the synopsis gets a
        // slash prefix below.
        mPackageBtn.setText(data.isBuy ? "购买" : "开通");
        mSelectTxt.setText(data.comodityName);
        mMoney.setText("¥" + data.nowPrice);
        if (data.isBuy) {
            mTime.setText(data.synopsis);
        } else {
            // For example, a synopsis of "30 days" is shown as "/30 days".
            mTime.setText("/" + data.synopsis);
        }

        // Selected rows get the pressed background with white text, and other rows the plain
        // background with main_green text. Each branch sets both, which undoes a recycled row's
        // earlier style.
        if (isSelect) {
            mPackageBtn.setBackground(itemView.getResources().getDrawable(R.drawable.holder_select_pre_bg));
            mPackageBtn.setTextColor(itemView.getResources().getColor(R.color.white));
        } else {
            mPackageBtn.setTextColor(itemView.getResources().getColor(R.color.main_green));
            mPackageBtn.setBackground(itemView.getResources().getDrawable(R.drawable.holder_select_bg));
        }
    }
}

package org.obvoria.obvoria_patient.module.loginabout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Row holder of the register list: binds the subclass's views, and shows one row.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void show(Object o, int position, NewRegisterAdapter.OnRegisterClickListener mRegisterClickListener) {
    }
}

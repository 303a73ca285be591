package org.obvoria.obvoria_patient.module.loginabout;

import android.view.View;

import org.obvoria.obvoria_patient.bean.register.RegisterTypeBean;

/**
 * 工厂接口
 *
 */
public interface TypeFactory {

    /**
     * Creates the {@link BaseViewHolder} for the given view type.
     *
     * @param type     The view type, used by the adapter as the layout to inflate.
     * @param itemView The inflated view for this type.
     * @return a {@link BaseViewHolder} for the given view type.
     */
    BaseViewHolder createViewHolder(int type, View itemView);


    /**
     * Returns the view type that belongs to the given bean.
     *
     * @param bean The bean to map to a view type.
     * @return An integer which is the view type to be associated with the given bean.
     */
    int type(RegisterTypeBean bean);
}

/*
 * Row holder that adds nothing to BaseViewHolder; it only passes the view upward.
 */
package org.obvoria.obvoria_patient.module.loginabout.holder;

import android.view.View;

import org.obvoria.obvoria_patient.module.loginabout.BaseViewHolder;

public class TypeUsedChangeCardIdHolder extends BaseViewHolder {


    public TypeUsedChangeCardIdHolder(View itemView) {
        super(itemView);
    }
}

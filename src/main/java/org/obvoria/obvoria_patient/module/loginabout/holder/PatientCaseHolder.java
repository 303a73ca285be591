/*
 * View holder that adds nothing to BaseViewHolder; it only passes the item view up.
 */
package org.obvoria.obvoria_patient.module.loginabout.holder;

import android.view.View;

import org.obvoria.obvoria_patient.module.loginabout.BaseViewHolder;

public class PatientCaseHolder extends BaseViewHolder {
    public PatientCaseHolder(View itemView) {
        super(itemView);
    }
}

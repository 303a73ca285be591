/*
 * Links an OrderSelectCityHolder's name TextView and clickable RelativeLayout to their ids in the
 * item layout, and clears both on unbind. Each lookup is required and fails with the quoted field
 * description when the id is missing. castView assigns the found view under the field's type.
 */
package org.obvoria.obvoria_patient.module.ecg_order.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

public class OrderSelectCityHolder$$ViewBinder<T extends OrderSelectCityHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name_choose_city, "field 'mTvNameChooseCity'");
    target.mTvNameChooseCity = finder.castView(view, R.id.tv_name_choose_city, "field 'mTvNameChooseCity'");
    view = finder.findRequiredView(source, R.id.rl_choose_city, "field 'mRlChooseCity'");
    target.mRlChooseCity = finder.castView(view, R.id.rl_choose_city, "field 'mRlChooseCity'");
  }

  @Override public void unbind(T target) {
    target.mTvNameChooseCity = null;
    target.mRlChooseCity = null;
  }
}

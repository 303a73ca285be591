/*
 * Binds an OrderSelectHolder's four TextViews and one divider View to their ids in the item
 * layout, and nulls all five on unbind. Every id is required: findRequiredView fails with the
 * quoted field description when one is missing. castView assigns the found view under the field's
 * type.
 */
package org.obvoria.obvoria_patient.module.ecg_order.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

public class OrderSelectHolder$$ViewBinder<T extends OrderSelectHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_txt_package_content, "field 'mSelectTxt'");
    target.mSelectTxt = finder.castView(view, R.id.select_txt_package_content, "field 'mSelectTxt'");
    view = finder.findRequiredView(source, R.id.select_btn_package, "field 'mPackageBtn'");
    target.mPackageBtn = finder.castView(view, R.id.select_btn_package, "field 'mPackageBtn'");
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    // mDivider is declared as a plain View, so the found view is assigned without a cast.
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.select_txt_package_content_money, "field 'mMoney'");
    target.mMoney = finder.castView(view, R.id.select_txt_package_content_money, "field 'mMoney'");
    view = finder.findRequiredView(source, R.id.select_txt_package_content_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.select_txt_package_content_time, "field 'mTime'");
  }

  @Override public void unbind(T target) {
    target.mSelectTxt = null;
    target.mPackageBtn = null;
    target.mDivider = null;
    target.mMoney = null;
    target.mTime = null;
  }
}

/*
 * Connects an OrderCompleteHolder's six TextView fields to views found by id in its item layout,
 * and clears them again. bind looks up each id with findRequiredView, which fails with the quoted
 * field description when the id is absent, and castView then assigns the view under the field's
 * declared type. unbind sets every field back to null so the holder no longer references those
 * views.
 */
package org.obvoria.obvoria_patient.module.ecg_order.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

public class OrderCompleteHolder$$ViewBinder<T extends OrderCompleteHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root passed to ButterKnife.bind, here the holder's itemView. The lookups run one
   * after another, so a layout missing any id fails binding at the first missing one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_txt_cancel, "field 'mCancelTxt'");
    target.mCancelTxt = finder.castView(view, R.id.order_txt_cancel, "field 'mCancelTxt'");
    view = finder.findRequiredView(source, R.id.order_txt_contact_custom_service, "field 'mContactCustomService'");
    target.mContactCustomService = finder.castView(view, R.id.order_txt_contact_custom_service, "field 'mContactCustomService'");
    view = finder.findRequiredView(source, R.id.order_txt_package_content, "field 'mPackageContent'");
    target.mPackageContent = finder.castView(view, R.id.order_txt_package_content, "field 'mPackageContent'");
    view = finder.findRequiredView(source, R.id.order_txt_package_money, "field 'mPackageMoney'");
    target.mPackageMoney = finder.castView(view, R.id.order_txt_package_money, "field 'mPackageMoney'");
    view = finder.findRequiredView(source, R.id.order_txt_package_name, "field 'mPackageName'");
    target.mPackageName = finder.castView(view, R.id.order_txt_package_name, "field 'mPackageName'");
    view = finder.findRequiredView(source, R.id.order_txt_payment, "field 'mPayMent'");
    target.mPayMent = finder.castView(view, R.id.order_txt_payment, "field 'mPayMent'");
  }

  @Override public void unbind(T target) {
    target.mCancelTxt = null;
    target.mContactCustomService = null;
    target.mPackageContent = null;
    target.mPackageMoney = null;
    target.mPackageName = null;
    target.mPayMent = null;
  }
}

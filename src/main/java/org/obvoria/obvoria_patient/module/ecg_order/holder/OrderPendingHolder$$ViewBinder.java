/*
 * Connects an OrderPendingHolder's seven TextView fields to views in its item layout and releases
 * them later. bind resolves each id with findRequiredView, which fails with the quoted field
 * description when the id is missing. castView then assigns the view under the field's type.
 * unbind sets every field back to null.
 */
package org.obvoria.obvoria_patient.module.ecg_order.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

public class OrderPendingHolder$$ViewBinder<T extends OrderPendingHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root handed to ButterKnife.bind, which is the holder's itemView.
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
    // The time view is the only one beyond the completed-order binder's set. The pending layout
    // must therefore also contain an R.id.time view, or binding fails here.
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
  }

  @Override public void unbind(T target) {
    target.mCancelTxt = null;
    target.mContactCustomService = null;
    target.mPackageContent = null;
    target.mPackageMoney = null;
    target.mPackageName = null;
    target.mPayMent = null;
    target.mTime = null;
  }
}

/*
 * Wires SureInfoActivity's nine view fields to their layout IDs and attaches click handlers that
 * forward the confirm button to onSureClick and the modify text to modifyInfoClick. Those two
 * views are looked up only to receive listeners and are kept in no field. Every lookup is required
 * and fails when an ID is missing, so bind must run after the layout is in place. unbind nulls
 * only the nine fields.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.TitleBar;

public class SureInfoActivity$$ViewBinder<T extends SureInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the ID is absent from source; the quoted text names the field or
    // method in that message.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.order_sure_info_txt_info_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.order_sure_info_txt_info_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.order_sure_info_txt_info_phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.order_sure_info_txt_info_phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.order_sure_info_txt_info_address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.order_sure_info_txt_info_address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.order_sure_info_txt_info_detail_address, "field 'mDetailAddress'");
    target.mDetailAddress = finder.castView(view, R.id.order_sure_info_txt_info_detail_address, "field 'mDetailAddress'");
    view = finder.findRequiredView(source, R.id.order_sure_info_txt_package_name, "field 'mPackageName'");
    target.mPackageName = finder.castView(view, R.id.order_sure_info_txt_package_name, "field 'mPackageName'");
    view = finder.findRequiredView(source, R.id.order_sure_info_txt_package_money, "field 'mPackageMoney'");
    target.mPackageMoney = finder.castView(view, R.id.order_sure_info_txt_package_money, "field 'mPackageMoney'");
    view = finder.findRequiredView(source, R.id.order_sure_info_txt_package_content, "field 'mPackageContent'");
    target.mPackageContent = finder.castView(view, R.id.order_sure_info_txt_package_content, "field 'mPackageContent'");
    // The remarks field is the only input bound here; onSureClick reads its text when the order is
    // confirmed.
    view = finder.findRequiredView(source, R.id.order_sure_info_edit_remarks, "field 'mRemarksEdit'");
    target.mRemarksEdit = finder.castView(view, R.id.order_sure_info_edit_remarks, "field 'mRemarksEdit'");
    view = finder.findRequiredView(source, R.id.order_sure_info_btn, "method 'onSureClick'");
    // Repeat taps in quick succession are dropped by the debouncing listener before reaching
    // onSureClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSureClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_sure_info_txt_modify, "method 'modifyInfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.modifyInfoClick(p0);
      }
    });
  }

  /**
   * Listeners attached in bind stay on their views; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mName = null;
    target.mPhone = null;
    target.mAddress = null;
    target.mDetailAddress = null;
    target.mPackageName = null;
    target.mPackageMoney = null;
    target.mPackageContent = null;
    target.mRemarksEdit = null;
  }
}

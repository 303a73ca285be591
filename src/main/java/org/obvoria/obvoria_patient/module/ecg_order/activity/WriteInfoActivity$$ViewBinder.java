/*
 * Binds the address form's views and click handlers into a WriteInfoActivity. bind looks up each
 * view in the source by resource id, casts it into the matching field, and attaches click
 * listeners that forward to the target's next and selectCity methods. unbind clears only the five
 * view fields and leaves the listeners on the views. The quoted text passed with each lookup names
 * the field or method that needed the view, for the error raised when that view is missing.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;

public class WriteInfoActivity$$ViewBinder<T extends org.obvoria.obvoria_patient.module.ecg_order.activity.WriteInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the inflated layout, so every bound id must
    // exist in it.
    view = finder.findRequiredView(source, R.id.order_write_info_edit_city_info, "field 'mCityInfoEdit'");
    target.mCityInfoEdit = finder.castView(view, R.id.order_write_info_edit_city_info, "field 'mCityInfoEdit'");
    view = finder.findRequiredView(source, R.id.order_write_info_edit_name, "field 'mNameEdit'");
    target.mNameEdit = finder.castView(view, R.id.order_write_info_edit_name, "field 'mNameEdit'");
    view = finder.findRequiredView(source, R.id.order_write_info_edit_phone, "field 'mPhoneEdit'");
    target.mPhoneEdit = finder.castView(view, R.id.order_write_info_edit_phone, "field 'mPhoneEdit'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.order_write_info_txt_city, "field 'mCityTxt'");
    target.mCityTxt = finder.castView(view, R.id.order_write_info_txt_city, "field 'mCityTxt'");
    // ButterKnife's debouncing listener drops taps that arrive in quick succession, so a double
    // tap does not submit the form twice.
    view = finder.findRequiredView(source, R.id.order_write_info_btn_next, "method 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_write_info_ll_city, "method 'selectCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCity(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled, so the activity stops holding its views; the click listeners are
    // not removed.
    target.mCityInfoEdit = null;
    target.mNameEdit = null;
    target.mPhoneEdit = null;
    target.mTitleBar = null;
    target.mCityTxt = null;
  }
}

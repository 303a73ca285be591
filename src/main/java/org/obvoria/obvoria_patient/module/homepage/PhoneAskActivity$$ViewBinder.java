/*
 * Connects PhoneAskActivity's annotated fields to its layout. For each field it finds the view by
 * id in source through the finder, casts it to the field's type and assigns it on the target. The
 * booking button and the open/close row also get listeners that forward clicks to target.onClick.
 * unbind sets all thirteen fields back to null, so the activity stops holding references to its
 * views.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;

public class PhoneAskActivity$$ViewBinder<T extends PhoneAskActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that includes the given description when an id is
   * missing, so every listed view must exist in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup so the listener can be attached to the view that was
    // just found.
    View view;
    view = finder.findRequiredView(source, R.id.tv_docName, "field 'tvDocName'");
    target.tvDocName = finder.castView(view, R.id.tv_docName, "field 'tvDocName'");
    view = finder.findRequiredView(source, R.id.tv_docName2, "field 'tvDocName2'");
    target.tvDocName2 = finder.castView(view, R.id.tv_docName2, "field 'tvDocName2'");
    view = finder.findRequiredView(source, R.id.tv_helthyBeanCount, "field 'tvHelthyBeanCount'");
    target.tvHelthyBeanCount = finder.castView(view, R.id.tv_helthyBeanCount, "field 'tvHelthyBeanCount'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.btn_AddBeanOrBooking, "field 'btnAddBeanOrBooking' and method 'onClick'");
    target.btnAddBeanOrBooking = finder.castView(view, R.id.btn_AddBeanOrBooking, "field 'btnAddBeanOrBooking'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not start two
    // screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Both listeners call the same method, which tells the views apart by id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_openOrClose, "field 'llOpenOrClose' and method 'onClick'");
    target.llOpenOrClose = finder.castView(view, R.id.ll_openOrClose, "field 'llOpenOrClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_askProcess, "field 'llAskProcess'");
    target.llAskProcess = finder.castView(view, R.id.ll_askProcess, "field 'llAskProcess'");
    view = finder.findRequiredView(source, R.id.tv_oPenOrClose, "field 'tvOPenOrClose'");
    target.tvOPenOrClose = finder.castView(view, R.id.tv_oPenOrClose, "field 'tvOPenOrClose'");
    view = finder.findRequiredView(source, R.id.iv_openOrClose, "field 'ivOpenOrClose'");
    target.ivOpenOrClose = finder.castView(view, R.id.iv_openOrClose, "field 'ivOpenOrClose'");
    view = finder.findRequiredView(source, R.id.activity_phone_ask, "field 'activityPhoneAsk'");
    target.activityPhoneAsk = finder.castView(view, R.id.activity_phone_ask, "field 'activityPhoneAsk'");
    view = finder.findRequiredView(source, R.id.tv_normalPrice, "field 'tvNormalPrice'");
    target.tvNormalPrice = finder.castView(view, R.id.tv_normalPrice, "field 'tvNormalPrice'");
    view = finder.findRequiredView(source, R.id.tv_overflowPrice, "field 'tvOverflowPrice'");
    target.tvOverflowPrice = finder.castView(view, R.id.tv_overflowPrice, "field 'tvOverflowPrice'");
    view = finder.findRequiredView(source, R.id.ll_phoneAsk, "field 'llPhoneAsk'");
    target.llPhoneAsk = finder.castView(view, R.id.ll_phoneAsk, "field 'llPhoneAsk'");
  }

  /**
   * Must mirror bind: each field assigned there is cleared here.
   */
  @Override public void unbind(T target) {
    target.tvDocName = null;
    target.tvDocName2 = null;
    target.tvHelthyBeanCount = null;
    target.tvTip = null;
    target.btnAddBeanOrBooking = null;
    target.llOpenOrClose = null;
    target.llAskProcess = null;
    target.tvOPenOrClose = null;
    target.ivOpenOrClose = null;
    target.activityPhoneAsk = null;
    target.tvNormalPrice = null;
    target.tvOverflowPrice = null;
    target.llPhoneAsk = null;
  }
}

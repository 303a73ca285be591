/*
 * ButterKnife view binder for PhoneAskAppliedActivity. bind looks up each required view by
 * resource ID in the source, casts it to the target field's type and stores it; unbind sets those
 * fields back to null. Five views get a DebouncingOnClickListener that forwards to target.onClick,
 * which tells them apart by view ID: the notice row, the dial row, the finish button, the continue
 * button and the action-bar left area. The action-bar area is wired for clicks only and kept in no
 * field, so unbind has nothing to clear for it.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;

public class PhoneAskAppliedActivity$$ViewBinder<T extends org.obvoria.obvoria_patient.module.homepage.PhoneAskAppliedActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the ID is not in the inflated layout, and the quoted description
    // names the field in that error. Views before the failing one stay bound.
    view = finder.findRequiredView(source, R.id.ll_teleApplySended, "field 'llTeleApplySended'");
    // castView casts to the field's declared type and reports a mismatch using the same
    // description.
    target.llTeleApplySended = finder.castView(view, R.id.ll_teleApplySended, "field 'llTeleApplySended'");
    view = finder.findRequiredView(source, R.id.ll_teleDetermin, "field 'llTeleDetermin'");
    target.llTeleDetermin = finder.castView(view, R.id.ll_teleDetermin, "field 'llTeleDetermin'");
    view = finder.findRequiredView(source, R.id.ll_teleContinue, "field 'llTeleContinue'");
    target.llTeleContinue = finder.castView(view, R.id.ll_teleContinue, "field 'llTeleContinue'");
    view = finder.findRequiredView(source, R.id.rl_exprienceNeedKnow, "field 'rlExprienceNeedKnow' and method 'onClick'");
    target.rlExprienceNeedKnow = finder.castView(view, R.id.rl_exprienceNeedKnow, "field 'rlExprienceNeedKnow'");
    // A debouncing listener ignores rapid repeat clicks, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // Every listener calls the same onClick, which switches on p0.getId() to pick the
          // action.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.ll_dial, "field 'llDial' and method 'onClick'");
    target.llDial = finder.castView(view, R.id.ll_dial, "field 'llDial'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.activity_phone_ask_applied, "field 'activityPhoneAskApplied'");
    target.activityPhoneAskApplied = finder.castView(view, R.id.activity_phone_ask_applied, "field 'activityPhoneAskApplied'");
    view = finder.findRequiredView(source, R.id.textView12, "field 'textView12'");
    target.textView12 = finder.castView(view, R.id.textView12, "field 'textView12'");
    view = finder.findRequiredView(source, R.id.iv_exprienceneedknow, "field 'ivExprienceneedknow'");
    target.ivExprienceneedknow = finder.castView(view, R.id.iv_exprienceneedknow, "field 'ivExprienceneedknow'");
    view = finder.findRequiredView(source, R.id.tv_dialTip, "field 'tvDialTip'");
    target.tvDialTip = finder.castView(view, R.id.tv_dialTip, "field 'tvDialTip'");
    view = finder.findRequiredView(source, R.id.btn_askFinish, "field 'btnAskFinish' and method 'onClick'");
    target.btnAskFinish = finder.castView(view, R.id.btn_askFinish, "field 'btnAskFinish'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_dialContinue, "field 'btnDialContinue' and method 'onClick'");
    target.btnDialContinue = finder.castView(view, R.id.btn_dialContinue, "field 'btnDialContinue'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_tip2, "field 'tvTip2'");
    target.tvTip2 = finder.castView(view, R.id.tv_tip2, "field 'tvTip2'");
    view = finder.findRequiredView(source, R.id.tv_telSureTip, "field 'tvTelSureTip'");
    target.tvTelSureTip = finder.castView(view, R.id.tv_telSureTip, "field 'tvTelSureTip'");
    // Bound for its click only; no field of the target receives this view.
    view = finder.findRequiredView(source, R.id.layout_action_bar_left, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls each field assigned in bind so the activity stops holding its views; listeners already
   * set on the views are not removed.
   */
  @Override
  public void unbind(T target) {
    target.llTeleApplySended = null;
    target.llTeleDetermin = null;
    target.llTeleContinue = null;
    target.rlExprienceNeedKnow = null;
    target.tvTip = null;
    target.llDial = null;
    target.activityPhoneAskApplied = null;
    target.textView12 = null;
    target.ivExprienceneedknow = null;
    target.tvDialTip = null;
    target.btnAskFinish = null;
    target.btnDialContinue = null;
    target.tvTip2 = null;
    target.tvTelSureTip = null;
  }
}

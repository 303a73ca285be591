/*
 * Connects the views of a SetNameHolder row to its fields and lets them go again. bind looks up
 * each id in source through the Finder, casts the view to the field's type and writes it straight
 * into the target's package-visible field. unbind sets the same six fields back to null so the
 * holder stops referencing the views.
 */
package org.obvoria.obvoria_patient.module.loginabout.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

public class SetNameHolder$$ViewBinder<T extends SetNameHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.tips, "field 'mTips'");
    target.mTips = finder.castView(view, R.id.tips, "field 'mTips'");
    view = finder.findRequiredView(source, R.id.input_content, "field 'mInputContent'");
    target.mInputContent = finder.castView(view, R.id.input_content, "field 'mInputContent'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirmTxt'");
    target.mConfirmTxt = finder.castView(view, R.id.confirm, "field 'mConfirmTxt'");
    view = finder.findRequiredView(source, R.id.input_ll, "field 'mInputLL'");
    target.mInputLL = finder.castView(view, R.id.input_ll, "field 'mInputLL'");
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    // mDivider is a plain View, so it needs no cast.
    target.mDivider = view;
  }

  @Override
  public void unbind(T target) {
    target.mContent = null;
    target.mTips = null;
    target.mInputContent = null;
    target.mConfirmTxt = null;
    target.mInputLL = null;
    target.mDivider = null;
  }
}

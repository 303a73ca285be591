/*
 * Binds the mode dialog's radio group into target.mMyGroup and routes debounced taps on the
 * required confirm view to target.onConfirmClick. unbind clears only mMyGroup, because confirm is
 * not kept in a field.
 */
package org.obvoria.obvoria_patient.module.ecg;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;

public class EcgSelectModelDialog$$ViewBinder<T extends EcgSelectModelDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio_group, "field 'mMyGroup'");
    target.mMyGroup = finder.castView(view, R.id.radio_group, "field 'mMyGroup'");
    // confirm is looked up only to attach the listener.
    view = finder.findRequiredView(source, R.id.confirm, "method 'onConfirmClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mMyGroup = null;
  }
}

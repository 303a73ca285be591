/*
 * Binds RightHolder's single text view: bind looks up R.id.content in the source and casts it into
 * mContent, and unbind sets the field back to null.
 */
package org.obvoria.obvoria_patient.module.loginabout.holder;

import android.view.View;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

public class RightHolder$$ViewBinder<T extends RightHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
  }

  @Override public void unbind(T target) {
    target.mContent = null;
  }
}

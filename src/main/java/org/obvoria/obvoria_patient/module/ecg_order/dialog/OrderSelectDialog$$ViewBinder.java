/*
 * Looks up the select dialog's list and package button in a view tree and stores them in the
 * dialog's fields. It also wires debounced clicks on the package button and the cancel view to the
 * dialog's methods, and unbind sets both fields back to null.
 */
package org.obvoria.obvoria_patient.module.ecg_order.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;

public class OrderSelectDialog$$ViewBinder<T extends org.obvoria.obvoria_patient.module.ecg_order.dialog.OrderSelectDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    // The view found here is both stored in mSelectPackage and given the click listener below, so
    // a tap passes that same view to selectPackage.
    view = finder.findRequiredView(source, R.id.order_select_package, "field 'mSelectPackage' and method 'selectPackage'");
    target.mSelectPackage = finder.castView(view, R.id.order_select_package, "field 'mSelectPackage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.selectPackage(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.cancel(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared; the click listeners set in bind stay attached to their
    // views.
    target.mRecyclerView = null;
    target.mSelectPackage = null;
  }
}

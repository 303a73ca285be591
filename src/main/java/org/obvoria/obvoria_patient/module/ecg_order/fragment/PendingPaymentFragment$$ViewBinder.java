/*
 * Looks up the pending-payment list and its empty-state text in a view tree and stores them in the
 * fragment's fields, with the finder failing if either view is missing. unbind sets both fields
 * back to null.
 */
package org.obvoria.obvoria_patient.module.ecg_order.fragment;

import android.view.View;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

public class PendingPaymentFragment$$ViewBinder<T extends org.obvoria.obvoria_patient.module.ecg_order.fragment.PendingPaymentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, R.id.empty, "field 'mEmpty'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mEmpty = null;
  }
}

/*
 * Fills the fragment's mRefresh and mRecyclerView fields from its inflated layout by view id and
 * clears them on unbind, so bind has to run after inflation and before either field is used.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.xxxrecylcerview.XXXRecyclerView;

import org.obvoria.obvoria_patient.R;

public class MyMessageFragment$$ViewBinder<T extends MyMessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when no view has this id.
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRefresh = null;
    target.mRecyclerView = null;
  }
}

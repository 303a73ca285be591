/*
 * Wires the history screen's views for ButterKnife: bind looks up six required views by id in the
 * source, casts each into the matching field of the target activity, and gives the start-time,
 * end-time and query text views a debouncing click listener that forwards to target.onClick.
 * unbind only nulls those six fields, so it pairs with an earlier bind.
 */
package org.obvoria.obvoria_patient.module.ecg;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.xxxrecylcerview.XXXRecyclerView;

import org.obvoria.obvoria_patient.R;

public class EcgHistoryActivity$$ViewBinder<T extends EcgHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain every id bound here.
    view = finder.findRequiredView(source, R.id.tv_ecg_start_time, "field 'mTvEcgStartTime' and method 'onClick'");
    target.mTvEcgStartTime = finder.castView(view, R.id.tv_ecg_start_time, "field 'mTvEcgStartTime'");
    // DebouncingOnClickListener drops rapid repeat taps, so one tap reaches onClick once; all
    // three click views share that single handler, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ecg_end_time, "field 'mTvEcgEndTime' and method 'onClick'");
    target.mTvEcgEndTime = finder.castView(view, R.id.tv_ecg_end_time, "field 'mTvEcgEndTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ecg_history_query, "field 'mTvEcgHistoryQuery' and method 'onClick'");
    target.mTvEcgHistoryQuery = finder.castView(view, R.id.tv_ecg_history_query, "field 'mTvEcgHistoryQuery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_ecg_history, "field 'mRvEcgHistory'");
    target.mRvEcgHistory = finder.castView(view, R.id.rv_ecg_history, "field 'mRvEcgHistory'");
    view = finder.findRequiredView(source, R.id.ecg_history_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.ecg_history_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_no_ecg_history, "field 'mLlNoHistory'");
    target.mLlNoHistory = finder.castView(view, R.id.ll_no_ecg_history, "field 'mLlNoHistory'");
  }

  /**
   * The click listeners stay on the views; only the target's field references are cleared.
   */
  @Override public void unbind(T target) {
    target.mTvEcgStartTime = null;
    target.mTvEcgEndTime = null;
    target.mTvEcgHistoryQuery = null;
    target.mRvEcgHistory = null;
    target.mSwipeRefreshLayout = null;
    target.mLlNoHistory = null;
  }
}

/*
 * Fills RefreshDialog's five view fields by resource id from the given source and sends taps on
 * the cancel icon and the start button to RefreshDialog.onClick. unbind sets the same five fields
 * back to null.
 */
package org.obvoria.obvoria_patient.view.dialog;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;

public class RefreshDialog$$ViewBinder<T extends org.obvoria.obvoria_patient.view.dialog.RefreshDialog> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, using this description, if the source has no view with this id.
    view = finder.findRequiredView(source, R.id.iv_cancel_refresh_dialog, "field 'mIvCancelRefreshDialog' and method 'onClick'");
    target.mIvCancelRefreshDialog = finder.castView(view, R.id.iv_cancel_refresh_dialog, "field 'mIvCancelRefreshDialog'");
    // The debouncing listener turns rapid repeated taps into a single call to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The progress bar, tip and description are only assigned; they get no click handler.
    view = finder.findRequiredView(source, R.id.pb_refresh_dialog, "field 'mPbRefreshDialog'");
    target.mPbRefreshDialog = finder.castView(view, R.id.pb_refresh_dialog, "field 'mPbRefreshDialog'");
    view = finder.findRequiredView(source, R.id.tv_tip_refresh_dialog, "field 'mTvTipRefreshDialog'");
    target.mTvTipRefreshDialog = finder.castView(view, R.id.tv_tip_refresh_dialog, "field 'mTvTipRefreshDialog'");
    view = finder.findRequiredView(source, R.id.bt_start_refresh_dialog, "field 'mBtStartRefreshDialog' and method 'onClick'");
    target.mBtStartRefreshDialog = finder.castView(view, R.id.bt_start_refresh_dialog, "field 'mBtStartRefreshDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_description_refresh_dialog, "field 'mTvDescription'");
    target.mTvDescription = finder.castView(view, R.id.tv_description_refresh_dialog, "field 'mTvDescription'");
  }

  /**
   * After this the dialog's view fields are null, and its methods that touch them must not be
   * called.
   */
  @Override public void unbind(T target) {
    target.mIvCancelRefreshDialog = null;
    target.mPbRefreshDialog = null;
    target.mTvTipRefreshDialog = null;
    target.mBtStartRefreshDialog = null;
    target.mTvDescription = null;
  }
}

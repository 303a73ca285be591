/*
 * Connects OrderWebViewActivity's three view fields to the views in its layout and sends taps on
 * the buy view to newBuy. bind must run once the layout is in place, and unbind clears the same
 * fields.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.TitleBar;

public class OrderWebViewActivity$$ViewBinder<T extends OrderWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the ID is absent from source; the quoted text only names the
    // field in that error message.
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.webview_order_new_buy, "field 'mNewBuy' and method 'newBuy'");
    target.mNewBuy = finder.castView(view, R.id.webview_order_new_buy, "field 'mNewBuy'");
    // The debouncing listener drops repeat taps that arrive in quick succession before calling
    // newBuy.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.newBuy(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
  }

  /**
   * Only the field references are cleared; the click listener stays attached to the view.
   */
  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mNewBuy = null;
    target.mTitleBar = null;
  }
}

/*
 * Binds OrderPaySelectActivity's title bar, product-number text, two payment radio buttons and
 * confirm button, and routes clicks on the last three to weChat, aliPay and sureOrder. Clicks go
 * through ButterKnife's debouncing listener, so taps in quick succession are collapsed into one
 * instead of each starting a payment request. unbind clears the five view fields but leaves the
 * click listeners attached to the views.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.TitleBar;

public class OrderPaySelectActivity$$ViewBinder<T extends org.obvoria.obvoria_patient.module.ecg_order.activity.OrderPaySelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.order_pay_select_id, "field 'mProductIdTxt'");
    target.mProductIdTxt = finder.castView(view, R.id.order_pay_select_id, "field 'mProductIdTxt'");
    // A view that is both a field and a click target is found once and cast for the field. Its
    // listener is then set on the same uncast reference.
    view = finder.findRequiredView(source, R.id.cb_weixin, "field 'mWeChatCb' and method 'weChat'");
    target.mWeChatCb = finder.castView(view, R.id.cb_weixin, "field 'mWeChatCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weChat();
      }
    });
    view = finder.findRequiredView(source, R.id.cb_alipay, "field 'mAlipayCb' and method 'aliPay'");
    target.mAlipayCb = finder.castView(view, R.id.cb_alipay, "field 'mAlipayCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aliPay();
      }
    });
    view = finder.findRequiredView(source, R.id.sure_order_btn, "field 'mSureOrderBtn' and method 'sureOrder'");
    target.mSureOrderBtn = finder.castView(view, R.id.sure_order_btn, "field 'mSureOrderBtn'");
    // Only sureOrder receives the clicked view; the two radio handlers take no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sureOrder(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mProductIdTxt = null;
    target.mWeChatCb = null;
    target.mAlipayCb = null;
    target.mSureOrderBtn = null;
  }
}

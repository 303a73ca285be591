/*
 * Wires OrderActivity's title bar, tab strip and pager from the layout into its fields, and clears
 * the same three fields on unbind so the activity stops holding the views. findRequiredView fails
 * when an id is absent from the layout.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.TitleBar;

public class OrderActivity$$ViewBinder<T extends org.obvoria.obvoria_patient.module.ecg_order.activity.OrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up by id and then cast to the field's type. The quoted text names the
    // field in the error if either step fails.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitlebar'");
    target.mTitlebar = finder.castView(view, R.id.title_bar, "field 'mTitlebar'");
    view = finder.findRequiredView(source, R.id.order_table_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.order_table_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.order_viewpager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.mTitlebar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}

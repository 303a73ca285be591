/*
 * ButterKnife view binder for PrivateDocActivity. bind finds each of seven required views by ID,
 * casts it to the matching field type and assigns it, and unbind sets the same seven fields to
 * null. No click listeners are attached here; PrivateDocActivity sets the listener on its button
 * itself.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.view.View;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

public class PrivateDocActivity$$ViewBinder<T extends org.obvoria.obvoria_patient.module.homepage.PrivateDocActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_private_price, "field 'llPrivatePrice'");
    target.llPrivatePrice = finder.castView(view, R.id.ll_private_price, "field 'llPrivatePrice'");
    view = finder.findRequiredView(source, R.id.tv_unlimited_visit, "field 'tvUnlimitedVisit'");
    target.tvUnlimitedVisit = finder.castView(view, R.id.tv_unlimited_visit, "field 'tvUnlimitedVisit'");
    view = finder.findRequiredView(source, R.id.tv_exclusive_file, "field 'tvExclusiveFile'");
    target.tvExclusiveFile = finder.castView(view, R.id.tv_exclusive_file, "field 'tvExclusiveFile'");
    view = finder.findRequiredView(source, R.id.tv_free_referral, "field 'tvFreeReferral'");
    target.tvFreeReferral = finder.castView(view, R.id.tv_free_referral, "field 'tvFreeReferral'");
    view = finder.findRequiredView(source, R.id.activity_private_doc, "field 'activityPrivateDoc'");
    target.activityPrivateDoc = finder.castView(view, R.id.activity_private_doc, "field 'activityPrivateDoc'");
    view = finder.findRequiredView(source, R.id.tv_private_doc_price, "field 'tvPrivateDocPrice'");
    target.tvPrivateDocPrice = finder.castView(view, R.id.tv_private_doc_price, "field 'tvPrivateDocPrice'");
    view = finder.findRequiredView(source, R.id.btn_open_immediately, "field 'btnOpenImmediately'");
    target.btnOpenImmediately = finder.castView(view, R.id.btn_open_immediately, "field 'btnOpenImmediately'");
  }

  /**
   * Reached through ButterKnife.unbind, which PrivateDocActivity calls in onDestroy.
   */
  @Override
  public void unbind(T target) {
    target.llPrivatePrice = null;
    target.tvUnlimitedVisit = null;
    target.tvExclusiveFile = null;
    target.tvFreeReferral = null;
    target.activityPrivateDoc = null;
    target.tvPrivateDocPrice = null;
    target.btnOpenImmediately = null;
  }
}

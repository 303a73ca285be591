/*
 * Binds the detail screen's two required views, the time text and the ECG picture, by id into the
 * target activity's fields, and unbind nulls both. No click listener is attached here.
 */
package org.obvoria.obvoria_patient.module.ecg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

public class EcgHistoryDetailActivity$$ViewBinder<T extends EcgHistoryDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted field name.
    view = finder.findRequiredView(source, R.id.tv_time_ecg_history_detail, "field 'mTvTimeEcgHistoryDetail'");
    target.mTvTimeEcgHistoryDetail = finder.castView(view, R.id.tv_time_ecg_history_detail, "field 'mTvTimeEcgHistoryDetail'");
    view = finder.findRequiredView(source, R.id.iv_pic_ecg_history_detail, "field 'mIvPicEcgHistoryDetail'");
    target.mIvPicEcgHistoryDetail = finder.castView(view, R.id.iv_pic_ecg_history_detail, "field 'mIvPicEcgHistoryDetail'");
  }

  @Override public void unbind(T target) {
    target.mTvTimeEcgHistoryDetail = null;
    target.mIvPicEcgHistoryDetail = null;
  }
}

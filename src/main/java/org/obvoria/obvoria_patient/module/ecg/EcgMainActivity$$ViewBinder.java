/*
 * Wires the ECG screen's views to its fields and its buttons to its handlers. bind looks each view
 * up in source and fails fast if a required id is missing from the layout. It casts the found view
 * to the field's type and attaches click listeners that call the activity's package-private
 * handlers. unbind only drops the field references.
 */
package org.obvoria.obvoria_patient.module.ecg;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;

/**
 * Binds the views of the ECG measurement screen and sends debounced clicks to its handlers.
 */
public class EcgMainActivity$$ViewBinder<T extends EcgMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per bind, with target being the activity and source the view tree to search.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the description string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.tv_ecg_device_state, "field 'mTvDeviceState'");
    target.mTvDeviceState = finder.castView(view, R.id.tv_ecg_device_state, "field 'mTvDeviceState'");
    view = finder.findRequiredView(source, R.id.fl_ecg_browser, "field 'mFlBrowser'");
    target.mFlBrowser = finder.castView(view, R.id.fl_ecg_browser, "field 'mFlBrowser'");
    view = finder.findRequiredView(source, R.id.tv_ecg_heart_rate, "field 'mTvHeartRate'");
    target.mTvHeartRate = finder.castView(view, R.id.tv_ecg_heart_rate, "field 'mTvHeartRate'");
    view = finder.findRequiredView(source, R.id.tv_ecg_record_time, "field 'mTvRecordTime'");
    target.mTvRecordTime = finder.castView(view, R.id.tv_ecg_record_time, "field 'mTvRecordTime'");
    view = finder.findRequiredView(source, R.id.tv_ecg_statistics, "field 'mTvStatistics'");
    target.mTvStatistics = finder.castView(view, R.id.tv_ecg_statistics, "field 'mTvStatistics'");
    view = finder.findRequiredView(source, R.id.ll_ecg_found_devices, "field 'mLlFoundDevices'");
    target.mLlFoundDevices = finder.castView(view, R.id.ll_ecg_found_devices, "field 'mLlFoundDevices'");
    view = finder.findRequiredView(source, R.id.tv_ecg_mode, "field 'mTvMode'");
    target.mTvMode = finder.castView(view, R.id.tv_ecg_mode, "field 'mTvMode'");
    view = finder.findRequiredView(source, R.id.btn_ecg_record, "field 'mBtnRecord'");
    target.mBtnRecord = finder.castView(view, R.id.btn_ecg_record, "field 'mBtnRecord'");
    view = finder.findRequiredView(source, R.id.btn_ecg_send, "field 'mBtnSend'");
    target.mBtnSend = finder.castView(view, R.id.btn_ecg_send, "field 'mBtnSend'");
    // tv_ecg_mode is looked up a second time: the same view is both the mTvMode field and the mode
    // picker's click target.
    view = finder.findRequiredView(source, R.id.tv_ecg_mode, "method 'onModeClick'");
    // A debouncing listener swallows a second click that lands before the first has been handled,
    // so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onModeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ecg_bluetooth, "method 'onBluetoothClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBluetoothClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ecg_usb, "method 'onUsbClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUsbClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ecg_headset, "method 'onHeadsetClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeadsetClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ecg_med, "method 'onMedClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMedClick();
      }
    });
    // btn_ecg_record and btn_ecg_send are likewise both bound fields and click targets.
    view = finder.findRequiredView(source, R.id.btn_ecg_record, "method 'onRecordClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRecordClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ecg_send, "method 'onSendClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  /**
   * Clears only the view fields. The click listeners stay on the views and keep their reference to
   * target.
   */
  @Override public void unbind(T target) {
    target.mTvDeviceState = null;
    target.mFlBrowser = null;
    target.mTvHeartRate = null;
    target.mTvRecordTime = null;
    target.mTvStatistics = null;
    target.mLlFoundDevices = null;
    target.mTvMode = null;
    target.mBtnRecord = null;
    target.mBtnSend = null;
  }
}

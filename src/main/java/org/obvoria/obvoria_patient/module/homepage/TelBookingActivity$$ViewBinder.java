/*
 * Copies the views of TelBookingActivity's layout into that activity's fields and routes clicks on
 * the picture-pick icon and the confirm button to its onClick. bind finds each id under source,
 * casts it to the field's type, and attaches a debouncing listener to those two views. unbind
 * clears the same nine fields so the activity stops holding its views. bind runs from
 * ButterKnife.bind(this), which TelBookingActivity calls after setContentView so the ids can be
 * found.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.customview.MultiPicSelectGridView;

public class TelBookingActivity$$ViewBinder<T extends org.obvoria.obvoria_patient.module.homepage.TelBookingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent; the quoted text only names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.cb_checkBox1, "field 'cbCheckBox1'");
    // castView casts to the field's declared type, so changing a view's type in the layout must be
    // matched by the field.
    target.cbCheckBox1 = finder.castView(view, R.id.cb_checkBox1, "field 'cbCheckBox1'");
    view = finder.findRequiredView(source, R.id.cb_checkBox2, "field 'cbCheckBox2'");
    target.cbCheckBox2 = finder.castView(view, R.id.cb_checkBox2, "field 'cbCheckBox2'");
    view = finder.findRequiredView(source, R.id.et_inputPhoneNum, "field 'etInputPhoneNum'");
    target.etInputPhoneNum = finder.castView(view, R.id.et_inputPhoneNum, "field 'etInputPhoneNum'");
    view = finder.findRequiredView(source, R.id.gv_gridview, "field 'gvGridview'");
    target.gvGridview = finder.castView(view, R.id.gv_gridview, "field 'gvGridview'");
    view = finder.findRequiredView(source, R.id.iv_picMulPick, "field 'ivPicMulPick' and method 'onClick'");
    target.ivPicMulPick = finder.castView(view, R.id.iv_picMulPick, "field 'ivPicMulPick'");
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap on the icon reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_addNote, "field 'etAddNote'");
    target.etAddNote = finder.castView(view, R.id.et_addNote, "field 'etAddNote'");
    view = finder.findRequiredView(source, R.id.btn_sureBooking, "field 'btnSureBooking' and method 'onClick'");
    target.btnSureBooking = finder.castView(view, R.id.btn_sureBooking, "field 'btnSureBooking'");
    // The same debouncing applies to confirm, so a quick double tap normally starts only one
    // startPhoneVisit.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.activity_tel_booking, "field 'activityTelBooking'");
    target.activityTelBooking = finder.castView(view, R.id.activity_tel_booking, "field 'activityTelBooking'");
    view = finder.findRequiredView(source, R.id.tv_defaultPhone, "field 'tvDefaultPhone'");
    target.tvDefaultPhone = finder.castView(view, R.id.tv_defaultPhone, "field 'tvDefaultPhone'");
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.cbCheckBox1 = null;
    target.cbCheckBox2 = null;
    target.etInputPhoneNum = null;
    target.gvGridview = null;
    target.ivPicMulPick = null;
    target.etAddNote = null;
    target.btnSureBooking = null;
    target.activityTelBooking = null;
    target.tvDefaultPhone = null;
  }
}

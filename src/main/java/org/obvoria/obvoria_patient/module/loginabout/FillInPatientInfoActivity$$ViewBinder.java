/*
 * Wires the activity's view fields to its inflated layout through ButterKnife's ViewBinder
 * contract: bind resolves each resource id in source via the Finder, casts the view to the field's
 * type and stores it on the target, and unbind clears the same fields. bind must run before the
 * activity reads any of these fields, and unbind drops the references so they no longer point at
 * the old view tree.
 */
package org.obvoria.obvoria_patient.module.loginabout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.SingleChooseLayout;
import org.obvoria.obvoria_patient.view.TitleBar;

/**
 * Generic over subclasses of the activity, so one binder serves them all; it assigns the
 * activity's package-private fields directly, which only works because both classes share a
 * package.
 */
public class FillInPatientInfoActivity$$ViewBinder<T extends FillInPatientInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every pair of lines follows one pattern: findRequiredView fails when the id is absent from
   * source, and castView fails when the view is of the wrong class. The quoted field name is the
   * text used in that error, so a broken binding can be traced to its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.btn_fill_in_patient_info_sure, "field 'buttonSure'");
    target.buttonSure = (Button) finder.castView(view, R.id.btn_fill_in_patient_info_sure, "field 'buttonSure'");
    view = finder.findRequiredView(source, R.id.edit_fiii_in_patient_info_name, "field 'editTextName'");
    target.editTextName = (EditText) finder.castView(view, R.id.edit_fiii_in_patient_info_name, "field 'editTextName'");
    view = finder.findRequiredView(source, R.id.edit_fiii_in_patient_info_idcard, "field 'editTextIDCard'");
    target.editTextIDCard = (EditText) finder.castView(view, R.id.edit_fiii_in_patient_info_idcard, "field 'editTextIDCard'");
    view = finder.findRequiredView(source, R.id.singlechoose_layout_operation_type, "field 'singleChooseLayoutOperationType'");
    target.singleChooseLayoutOperationType = (SingleChooseLayout) finder.castView(view, R.id.singlechoose_layout_operation_type, "field 'singleChooseLayoutOperationType'");
    view = finder.findRequiredView(source, R.id.input_patient_time, "field 'tvOperateTime'");
    target.tvOperateTime = (TextView) finder.castView(view, R.id.input_patient_time, "field 'tvOperateTime'");
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.rbClinic, "field 'rbClinic'");
    target.rbClinic = (RadioButton) finder.castView(view, R.id.rbClinic, "field 'rbClinic'");
    view = finder.findRequiredView(source, R.id.rbOperation, "field 'rbOperation'");
    target.rbOperation = (RadioButton) finder.castView(view, R.id.rbOperation, "field 'rbOperation'");
    view = finder.findRequiredView(source, R.id.layout_input_patient_time, "field 'rlOperationTime'");
    target.rlOperationTime = (RelativeLayout) finder.castView(view, R.id.layout_input_patient_time, "field 'rlOperationTime'");
    view = finder.findRequiredView(source, R.id.rl_card_id, "field 'rlCardId'");
    target.rlCardId = (RelativeLayout) finder.castView(view, R.id.rl_card_id, "field 'rlCardId'");
    // The id ending in idcard22 fills textViewidcard, a TextView, which is a different view from
    // the EditText bound to the idcard id just above.
    view = finder.findRequiredView(source, R.id.edit_fiii_in_patient_info_idcard22, "field 'textViewidcard'");
    target.textViewidcard = (TextView) finder.castView(view, R.id.edit_fiii_in_patient_info_idcard22, "field 'textViewidcard'");
    view = finder.findRequiredView(source, R.id.ll_note, "field 'llNote'");
    target.llNote = (LinearLayout) finder.castView(view, R.id.ll_note, "field 'llNote'");
    view = finder.findRequiredView(source, R.id.edit_note, "field 'editNote'");
    target.editNote = (EditText) finder.castView(view, R.id.edit_note, "field 'editNote'");
  }

  /**
   * Nulls all fourteen fields that bind assigned, in the same order. Any later read of them from
   * the activity throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.buttonSure = null;
    target.editTextName = null;
    target.editTextIDCard = null;
    target.singleChooseLayoutOperationType = null;
    target.tvOperateTime = null;
    target.radioGroup = null;
    target.rbClinic = null;
    target.rbOperation = null;
    target.rlOperationTime = null;
    target.rlCardId = null;
    target.textViewidcard = null;
    target.llNote = null;
    target.editNote = null;
  }
}

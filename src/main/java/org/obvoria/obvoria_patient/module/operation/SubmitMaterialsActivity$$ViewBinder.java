/*
 * Copies each view of the submit-materials layout into the matching field of a
 * SubmitMaterialsActivity, and clears those fields again. bind looks up every view by resource id
 * with findRequiredView, then casts it to the field's declared type. unbind sets the same sixteen
 * fields to null. The activity reaches this class through ButterKnife.bind and ButterKnife.unbind,
 * so bind must run after the content view is set and before any field is used.
 */
package org.obvoria.obvoria_patient.module.operation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.PickerView;

public class SubmitMaterialsActivity$$ViewBinder<T extends org.obvoria.obvoria_patient.module.operation.SubmitMaterialsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The one local is reused for every lookup. Each pair of lines first finds the view, which
    // throws with the quoted field description when the id is absent from the layout, then casts
    // it, which fails for that field when the layout view has another type.
    View view;
    view = finder.findRequiredView(source, R.id.et_patient_name, "field 'etPatientName'");
    target.etPatientName = (EditText) finder.castView(view, R.id.et_patient_name, "field 'etPatientName'");
    view = finder.findRequiredView(source, R.id.et_patient_number, "field 'etPatientNumber'");
    target.etPatientNumber = (EditText) finder.castView(view, R.id.et_patient_number, "field 'etPatientNumber'");
    view = finder.findRequiredView(source, R.id.tv_patient_sex, "field 'tvPatientSex'");
    target.tvPatientSex = (TextView) finder.castView(view, R.id.tv_patient_sex, "field 'tvPatientSex'");
    // The age view is cast to EditText, the field's declared type, so the layout must use an
    // editable view under this id.
    view = finder.findRequiredView(source, R.id.tv_patient_age, "field 'tvPatientAge'");
    target.tvPatientAge = (EditText) finder.castView(view, R.id.tv_patient_age, "field 'tvPatientAge'");
    view = finder.findRequiredView(source, R.id.tv_patient_place, "field 'tvPatientPlace'");
    target.tvPatientPlace = (TextView) finder.castView(view, R.id.tv_patient_place, "field 'tvPatientPlace'");
    view = finder.findRequiredView(source, R.id.tv_patient_disease, "field 'tvPatientDisease'");
    target.tvPatientDisease = (TextView) finder.castView(view, R.id.tv_patient_disease, "field 'tvPatientDisease'");
    view = finder.findRequiredView(source, R.id.iv_pic_ecg, "field 'ivPicEcg'");
    target.ivPicEcg = (ImageView) finder.castView(view, R.id.iv_pic_ecg, "field 'ivPicEcg'");
    view = finder.findRequiredView(source, R.id.tv_ucg, "field 'tvUcg'");
    target.tvUcg = (TextView) finder.castView(view, R.id.tv_ucg, "field 'tvUcg'");
    view = finder.findRequiredView(source, R.id.iv_pic_ucg, "field 'ivPicUcg'");
    target.ivPicUcg = (ImageView) finder.castView(view, R.id.iv_pic_ucg, "field 'ivPicUcg'");
    view = finder.findRequiredView(source, R.id.gv_pic_other, "field 'gvPicOther'");
    target.gvPicOther = (GridView) finder.castView(view, R.id.gv_pic_other, "field 'gvPicOther'");
    view = finder.findRequiredView(source, R.id.ll_upload_pics, "field 'llUploadPics'");
    target.llUploadPics = (LinearLayout) finder.castView(view, R.id.ll_upload_pics, "field 'llUploadPics'");
    view = finder.findRequiredView(source, R.id.et_follow_up_note, "field 'etFollowUpNote'");
    target.etFollowUpNote = (EditText) finder.castView(view, R.id.et_follow_up_note, "field 'etFollowUpNote'");
    view = finder.findRequiredView(source, R.id.bt_commit, "field 'btCommit'");
    target.btCommit = (Button) finder.castView(view, R.id.bt_commit, "field 'btCommit'");
    view = finder.findRequiredView(source, R.id.pv_age, "field 'pvAge'");
    target.pvAge = (PickerView) finder.castView(view, R.id.pv_age, "field 'pvAge'");
    // The resource id keeps its trailing underscore while the field is named btnPicker; the id
    // given here must match the layout exactly.
    view = finder.findRequiredView(source, R.id.btn_picker_, "field 'btnPicker'");
    target.btnPicker = (Button) finder.castView(view, R.id.btn_picker_, "field 'btnPicker'");
    view = finder.findRequiredView(source, R.id.ll_picker_view, "field 'llPickerView'");
    target.llPickerView = (LinearLayout) finder.castView(view, R.id.ll_picker_view, "field 'llPickerView'");
  }

  @Override
  public void unbind(T target) {
    target.etPatientName = null;
    target.etPatientNumber = null;
    target.tvPatientSex = null;
    target.tvPatientAge = null;
    target.tvPatientPlace = null;
    target.tvPatientDisease = null;
    target.ivPicEcg = null;
    target.tvUcg = null;
    target.ivPicUcg = null;
    target.gvPicOther = null;
    target.llUploadPics = null;
    target.etFollowUpNote = null;
    target.btCommit = null;
    target.pvAge = null;
    target.btnPicker = null;
    target.llPickerView = null;
  }
}

/*
 * Looks up the five views of one message row by id and casts each into the holder's matching
 * field: head image, red image, doctor-name text, time text and status text. MyMessageHolder's
 * constructor calls ButterKnife.bind, which runs this bind, so each holder has its views before
 * onRealBindViewHolder writes to them. unbind nulls the same five fields.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

public class MyMessageFragment$MyMessageAdapter$MyMessageHolder$$ViewBinder<T extends MyMessageFragment.MyMessageAdapter.MyMessageHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_message_item_img_head, "field 'mHeadImg'");
    target.mHeadImg = finder.castView(view, R.id.my_message_item_img_head, "field 'mHeadImg'");
    view = finder.findRequiredView(source, R.id.my_message_item_img_red, "field 'mRedImg'");
    target.mRedImg = finder.castView(view, R.id.my_message_item_img_red, "field 'mRedImg'");
    view = finder.findRequiredView(source, R.id.my_message_item_txt_doc_name, "field 'mTxtDocName'");
    target.mTxtDocName = finder.castView(view, R.id.my_message_item_txt_doc_name, "field 'mTxtDocName'");
    view = finder.findRequiredView(source, R.id.my_message_item_txt_time, "field 'mTimeTxt'");
    target.mTimeTxt = finder.castView(view, R.id.my_message_item_txt_time, "field 'mTimeTxt'");
    view = finder.findRequiredView(source, R.id.my_message_item_txt_status, "field 'mStatusTxt'");
    target.mStatusTxt = finder.castView(view, R.id.my_message_item_txt_status, "field 'mStatusTxt'");
  }

  /**
   * Only drops the holder's references, so the views and the text or images they show are left as
   * they were.
   */
  @Override public void unbind(T target) {
    target.mHeadImg = null;
    target.mRedImg = null;
    target.mTxtDocName = null;
    target.mTimeTxt = null;
    target.mStatusTxt = null;
  }
}

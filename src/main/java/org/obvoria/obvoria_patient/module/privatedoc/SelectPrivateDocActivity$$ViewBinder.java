/*
 * Looks up the list view and the connected-doctor name view in the given source and stores them in
 * the activity's fields, then nulls those fields again on unbind. The quoted field name is passed
 * along with each lookup, so a missing view is reported under that name.
 */
package org.obvoria.obvoria_patient.module.privatedoc;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

public class SelectPrivateDocActivity$$ViewBinder<T extends SelectPrivateDocActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_private_doc_list, "field 'rvPrivateDocList'");
    target.rvPrivateDocList = finder.castView(view, R.id.rv_private_doc_list, "field 'rvPrivateDocList'");
    view = finder.findRequiredView(source, R.id.tv_select_private_doc_connected_doc_name, "field 'tvSelectPrivateDocConnectedDocName'");
    target.tvSelectPrivateDocConnectedDocName = finder.castView(view, R.id.tv_select_private_doc_connected_doc_name, "field 'tvSelectPrivateDocConnectedDocName'");
  }

  /**
   * Sets both fields back to null so the target keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.rvPrivateDocList = null;
    target.tvSelectPrivateDocConnectedDocName = null;
  }
}

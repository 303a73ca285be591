/*
 * Binds LoginInputPasswordFragment's username field, password field and login button to views
 * found in the given source, and routes button clicks to clickLogin. bind() must run before the
 * fragment touches those fields. unbind() sets all three to null, so the fragment stops holding
 * references to the views.
 */
package org.obvoria.obvoria_patient.module.loginabout.holder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;

public class LoginInputPasswordFragment$$ViewBinder<T extends LoginInputPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext_login_username, "field 'editTextUser'");
    target.editTextUser = finder.castView(view, R.id.edittext_login_username, "field 'editTextUser'");
    view = finder.findRequiredView(source, R.id.edittext_login_password, "field 'editTextPW'");
    target.editTextPW = finder.castView(view, R.id.edittext_login_password, "field 'editTextPW'");
    view = finder.findRequiredView(source, R.id.btn_login_login, "field 'buttonLogin' and method 'clickLogin'");
    target.buttonLogin = finder.castView(view, R.id.btn_login_login, "field 'buttonLogin'");
    // The debouncing listener ignores clicks that arrive before it re-enables, which limits
    // repeated taps from starting several login attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.editTextUser = null;
    target.editTextPW = null;
    target.buttonLogin = null;
  }
}

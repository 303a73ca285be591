/*
 * Connects LoginPasswordFragment's views and click handlers through ButterKnife. bind looks up
 * each required view by id in the source, casts three of them into the fragment's fields, and
 * attaches debouncing click listeners that forward to the fragment's handler methods. unbind
 * clears the three view fields.
 */
package org.obvoria.obvoria_patient.module.loginabout.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;

public class LoginPasswordFragment$$ViewBinder<T extends LoginPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_number, "field 'mPhoneNumber'");
    target.mPhoneNumber = finder.castView(view, R.id.phone_number, "field 'mPhoneNumber'");
    view = finder.findRequiredView(source, R.id.code, "field 'mCode'");
    target.mCode = finder.castView(view, R.id.code, "field 'mCode'");
    // The get_code view is both the buttonGetode field and the source of onGetCode clicks, so one
    // lookup feeds both.
    view = finder.findRequiredView(source, R.id.get_code, "field 'buttonGetode' and method 'onGetCode'");
    target.buttonGetode = finder.castView(view, R.id.get_code, "field 'buttonGetode'");
    // DebouncingOnClickListener suppresses rapid repeat taps, so a double tap does not fire
    // onGetCode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetCode(p0);
      }
    });
    // login and connect are bound only as click sources, so no field keeps them and unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.login, "method 'onLoginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect, "method 'onConnect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConnect(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPhoneNumber = null;
    target.mCode = null;
    target.buttonGetode = null;
  }
}

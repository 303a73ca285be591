/*
 * Dagger members injector that assigns WxPayActivity's mWXPayController from a Provider.
 * injectMembers throws NullPointerException on a null activity before the assignment, while the
 * static injectMWXPayController skips that check.
 */
package org.obvoria.obvoria_patient.module.pay;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.wxapi.WXPayController;

public final class WxPayActivity_MembersInjector implements MembersInjector<WxPayActivity> {
  private final Provider<WXPayController> mWXPayControllerProvider;

  public WxPayActivity_MembersInjector(Provider<WXPayController> mWXPayControllerProvider) {
    // Runs only when Java assertions are enabled.
    assert mWXPayControllerProvider != null;
    this.mWXPayControllerProvider = mWXPayControllerProvider;
  }

  public static MembersInjector<WxPayActivity> create(
      Provider<WXPayController> mWXPayControllerProvider) {
    return new WxPayActivity_MembersInjector(mWXPayControllerProvider);
  }

  @Override
  public void injectMembers(WxPayActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether this is a shared instance depends on its
    // binding.
    instance.mWXPayController = mWXPayControllerProvider.get();
  }

  public static void injectMWXPayController(
      WxPayActivity instance, Provider<WXPayController> mWXPayControllerProvider) {
    instance.mWXPayController = mWXPayControllerProvider.get();
  }
}

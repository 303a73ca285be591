/*
 * Dagger members injector that sets PaymentCenterActivity's userDataCacheController from a
 * Provider, so that field has to stay visible within this package. injectMembers rejects a null
 * activity with NullPointerException before assigning. The static injectUserDataCacheController
 * assigns without that check, and each call asks the provider for a value.
 */
package org.obvoria.obvoria_patient.module.pay;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class PaymentCenterActivity_MembersInjector
    implements MembersInjector<PaymentCenterActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public PaymentCenterActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // Checked only when Java assertions are enabled.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<PaymentCenterActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new PaymentCenterActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(PaymentCenterActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectUserDataCacheController(
      PaymentCenterActivity instance, Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

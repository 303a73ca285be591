/*
 * Dagger members injector that fills PaymentActivity's userDataCacheController from a Provider.
 * injectMembers throws NullPointerException for a null target and asks the provider for a value on
 * every call. The static injectUserDataCacheController makes the same assignment without the null
 * check.
 */
package org.obvoria.obvoria_patient.module.pay;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class PaymentActivity_MembersInjector implements MembersInjector<PaymentActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public PaymentActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // A Java assert only runs when assertions are enabled; otherwise a null provider is stored and
    // fails later in get().
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<PaymentActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new PaymentActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(PaymentActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectUserDataCacheController(
      PaymentActivity instance, Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

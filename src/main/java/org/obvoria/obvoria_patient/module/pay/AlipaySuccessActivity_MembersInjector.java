/*
 * Injects AlipaySuccessActivity's single @Inject field, userDataCacheController, from a Dagger
 * Provider. AlipaySuccessActivity calls the injection through the application component during
 * onCreate.
 */
package org.obvoria.obvoria_patient.module.pay;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class AlipaySuccessActivity_MembersInjector implements MembersInjector<AlipaySuccessActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;
  public AlipaySuccessActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {  
    // A Java assert is checked only when assertions are enabled, so by default a null provider is
    // stored without error.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<AlipaySuccessActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {  
      return new AlipaySuccessActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(AlipaySuccessActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() is called on each injection, so whether instances are shared depends on the
    // provider's scope.
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * Static form of the same assignment, without the null check on instance.
   */
  public static void injectUserDataCacheController(AlipaySuccessActivity instance, Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

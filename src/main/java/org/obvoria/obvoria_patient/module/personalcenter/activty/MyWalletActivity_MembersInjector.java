/*
 * Supplies MyWalletActivity's UserDataCacheController through Dagger. A Provider is held from
 * construction, and injectMembers or the static helper assigns provider.get() to the activity's
 * package-visible field.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class MyWalletActivity_MembersInjector implements MembersInjector<MyWalletActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public MyWalletActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // Checked only when JVM assertions are enabled; otherwise a null provider fails later, at
    // get().
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<MyWalletActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new MyWalletActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(MyWalletActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each call, so whether activities share one controller depends
    // on the binding's scope.
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * Does the same assignment without the null check, so a null instance throws when the field is
   * written.
   */
  public static void injectUserDataCacheController(
      MyWalletActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

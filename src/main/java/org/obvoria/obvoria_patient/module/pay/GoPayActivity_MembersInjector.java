/*
 * Fills GoPayActivity's package-private mUserDataCacheController from a Provider, calling the
 * provider's get() once on each injection.
 */
package org.obvoria.obvoria_patient.module.pay;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class GoPayActivity_MembersInjector implements MembersInjector<GoPayActivity> {
  private final Provider<UserDataCacheController> mUserDataCacheControllerProvider;

  public GoPayActivity_MembersInjector(
      Provider<UserDataCacheController> mUserDataCacheControllerProvider) {
    // A null provider is caught here only when assertions are enabled.
    assert mUserDataCacheControllerProvider != null;
    this.mUserDataCacheControllerProvider = mUserDataCacheControllerProvider;
  }

  public static MembersInjector<GoPayActivity> create(
      Provider<UserDataCacheController> mUserDataCacheControllerProvider) {
    return new GoPayActivity_MembersInjector(mUserDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(GoPayActivity instance) {
    // A null activity fails at once with an explicit message instead of failing later on the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mUserDataCacheController = mUserDataCacheControllerProvider.get();
  }

  /**
   * Static form that injects the same field into one activity without building an injector
   * instance.
   */
  public static void injectMUserDataCacheController(
      GoPayActivity instance,
      Provider<UserDataCacheController> mUserDataCacheControllerProvider) {
    instance.mUserDataCacheController = mUserDataCacheControllerProvider.get();
  }
}

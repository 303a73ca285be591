/*
 * Sets RefreshService's userDataCacheController field from a Provider. injectMembers uses the
 * provider stored at construction; the static injectUserDataCacheController does the same with a
 * provider passed in. Each injection calls get() anew, so whether instances are shared depends on
 * the binding behind the provider.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.refreshVersion;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

/**
 * Fills RefreshService's package-private userDataCacheController field (written by hand in the
 * form of the generated injectors).
 */
public final class RefreshService_MembersInjector implements MembersInjector<RefreshService> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public RefreshService_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<RefreshService> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new RefreshService_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(RefreshService instance) {
    // A null target fails at once with a clear message instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectUserDataCacheController(
      RefreshService instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

/*
 * Dagger members injector for IMMessageListAdapter that assigns its userDataCacheController field
 * from a provider; the adapter's constructor reaches it through the application component.
 */
package org.obvoria.obvoria_patient.module.chat;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class IMMessageListAdapter_MembersInjector implements MembersInjector<IMMessageListAdapter> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public IMMessageListAdapter_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // Active only when assertions are enabled, so a null provider usually surfaces at the first
    // get() call.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<IMMessageListAdapter> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new IMMessageListAdapter_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(IMMessageListAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites the field each time it is called, using whatever the provider returns for that
    // call.
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * Static variant that takes the provider as an argument and performs no null check on the
   * instance.
   */
  public static void injectUserDataCacheController(
      IMMessageListAdapter instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

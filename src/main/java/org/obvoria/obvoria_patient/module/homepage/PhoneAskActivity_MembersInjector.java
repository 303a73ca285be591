/*
 * Dagger members injector for PhoneAskActivity. It keeps a provider of UserDataCacheController,
 * and injectMembers assigns the provider's value to the activity's userDataCacheController field
 * after rejecting a null activity. The static injectUserDataCacheController does the same single
 * assignment without that null check.
 */
package org.obvoria.obvoria_patient.module.homepage;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class PhoneAskActivity_MembersInjector
    implements MembersInjector<PhoneAskActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public PhoneAskActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // The assert runs only when JVM assertions are enabled; otherwise a null provider is stored
    // and the later call to get() throws NullPointerException.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<PhoneAskActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new PhoneAskActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(PhoneAskActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectUserDataCacheController(
      PhoneAskActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

/*
 * Fills ChooseDoctorActivity's package-visible userDataCacheController field with a value obtained
 * from a held Provider, through the dagger MembersInjector interface. create and the constructor
 * keep the provider, and injectMembers does the write after a null check. The static
 * injectUserDataCacheController writes the same field without that check.
 */
package org.obvoria.obvoria_patient.module.operation;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class ChooseDoctorActivity_MembersInjector implements MembersInjector<ChooseDoctorActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public ChooseDoctorActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // The assert runs only when assertions are enabled, so normally a null provider is accepted
    // here and fails on the first injection.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<ChooseDoctorActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new ChooseDoctorActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(ChooseDoctorActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether the instance is shared depends on the
    // provider's scope.
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectUserDataCacheController(
      ChooseDoctorActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

package org.obvoria.obvoria_patient.module.patientcase.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

/**
 * Fills SubscribeDoctorActivity's package-private userDataCacheController field (written by hand in the
 * form of the generated injectors).
 */
public final class SubscribeDoctorActivity_MembersInjector implements MembersInjector<SubscribeDoctorActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public SubscribeDoctorActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<SubscribeDoctorActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new SubscribeDoctorActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(SubscribeDoctorActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectUserDataCacheController(
      SubscribeDoctorActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

package org.obvoria.obvoria_patient.module.patientcase.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

/**
 * Fills OperationReservationActivity's package-private userDataCacheController field (written by hand in the
 * form of the generated injectors).
 */
public final class OperationReservationActivity_MembersInjector implements MembersInjector<OperationReservationActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public OperationReservationActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<OperationReservationActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new OperationReservationActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(OperationReservationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectUserDataCacheController(
      OperationReservationActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

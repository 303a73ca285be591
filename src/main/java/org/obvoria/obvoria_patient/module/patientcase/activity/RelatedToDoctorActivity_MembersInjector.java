/*
 * Sets the activity's userDataCacheController field from a Provider; the field is package-private,
 * so this class in the same package can assign it directly.
 */
package org.obvoria.obvoria_patient.module.patientcase.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class RelatedToDoctorActivity_MembersInjector implements MembersInjector<RelatedToDoctorActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public RelatedToDoctorActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // Checked only when the JVM runs with assertions enabled.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<RelatedToDoctorActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new RelatedToDoctorActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(RelatedToDoctorActivity instance) {
    // A null target fails at once with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider.get() is called on every injection, so whether instances are shared depends on how
    // the provider is bound.
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * Static form of the same assignment, taking the provider on each call.
   */
  public static void injectUserDataCacheController(
      RelatedToDoctorActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

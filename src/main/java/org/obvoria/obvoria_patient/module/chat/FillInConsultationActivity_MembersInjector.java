/*
 * Dagger members injector for FillInConsultationActivity: it sets the activity's
 * userDataCacheController field from the provider it was built with, either through the instance
 * method or the static helper.
 */
package org.obvoria.obvoria_patient.module.chat;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class FillInConsultationActivity_MembersInjector implements MembersInjector<FillInConsultationActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public FillInConsultationActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // This check runs only when the JVM has assertions enabled, so a null provider otherwise fails
    // later, at the first get().
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<FillInConsultationActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new FillInConsultationActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(FillInConsultationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether instances are shared depends on the
    // provider's scope.
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * Static form of the same assignment, taking the provider per call and skipping the null check
   * on the instance.
   */
  public static void injectUserDataCacheController(
      FillInConsultationActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

/*
 * Supplies RecoveryCourseActivity's UserDataCacheController through Dagger. The provider given at
 * construction is kept, and each injection writes provider.get() into the activity's
 * package-visible field.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class RecoveryCourseActivity_MembersInjector
    implements MembersInjector<RecoveryCourseActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public RecoveryCourseActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // Only enforced when JVM assertions are on; with them off, a null provider is stored and fails
    // at the first injection.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<RecoveryCourseActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new RecoveryCourseActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(RecoveryCourseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A null activity is rejected above, before the provider is asked for a controller.
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * Static form of the same assignment, for callers that hold a provider but no injector; it does
   * not check for a null instance.
   */
  public static void injectUserDataCacheController(
      RecoveryCourseActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

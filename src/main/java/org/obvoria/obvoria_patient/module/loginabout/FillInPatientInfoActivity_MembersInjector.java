/*
 * Supplies a FillInPatientInfoActivity with its UserDataCacheController through Dagger's
 * MembersInjector contract. The provider passed to the constructor, or to the static helper, is
 * asked for a controller each time injection runs. The result is written straight into the
 * activity's field, so that field must be reachable from this package.
 */
package org.obvoria.obvoria_patient.module.loginabout;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class FillInPatientInfoActivity_MembersInjector
    implements MembersInjector<FillInPatientInfoActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public FillInPatientInfoActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<FillInPatientInfoActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new FillInPatientInfoActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(FillInPatientInfoActivity instance) {
    // A null activity is rejected with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectUserDataCacheController(
      FillInPatientInfoActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

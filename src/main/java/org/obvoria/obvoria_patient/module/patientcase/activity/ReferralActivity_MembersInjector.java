/*
 * Fills ReferralActivity's userDataCacheController from a Dagger provider. create wraps the
 * provider, and injectMembers gets a value from it for each target and rejects a null target. The
 * static helper sets the same field on a given instance without that null check.
 */
package org.obvoria.obvoria_patient.module.patientcase.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class ReferralActivity_MembersInjector implements MembersInjector<ReferralActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public ReferralActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // This check runs only when assertions are enabled.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<ReferralActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new ReferralActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(ReferralActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Needs the field to be package-visible, which is why the activity does not declare it
    // private.
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectUserDataCacheController(
      ReferralActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

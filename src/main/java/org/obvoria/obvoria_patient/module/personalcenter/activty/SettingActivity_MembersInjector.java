/*
 * Supplies SettingActivity's UserDataCacheController through Dagger. The provider given at
 * construction is stored, and injectMembers or the static helper assigns provider.get() to the
 * activity's package-visible field.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public SettingActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // This guard only runs with JVM assertions enabled.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<SettingActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new SettingActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again; whether the same controller comes back depends on how the
    // binding is scoped.
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * Skips the null check that injectMembers does, so a null instance throws at the field write
   * instead.
   */
  public static void injectUserDataCacheController(
      SettingActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

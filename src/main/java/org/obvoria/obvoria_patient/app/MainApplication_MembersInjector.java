/*
 * Copies the two dependencies that MainApplication marks with @Inject from their providers into
 * its fields. injectMembers fills both fields, and the static helpers each set one field.
 */
package org.obvoria.obvoria_patient.app;

import android.util.DisplayMetrics;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class MainApplication_MembersInjector implements MembersInjector<MainApplication> {
  private final Provider<DisplayMetrics> displayMetricsProvider;
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public MainApplication_MembersInjector(
      Provider<DisplayMetrics> displayMetricsProvider,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // Assertions run only when they are enabled on the runtime; otherwise a null provider gets
    // through and fails only at its first get call.
    assert displayMetricsProvider != null;
    this.displayMetricsProvider = displayMetricsProvider;
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<MainApplication> create(
      Provider<DisplayMetrics> displayMetricsProvider,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new MainApplication_MembersInjector(
        displayMetricsProvider, userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(MainApplication instance) {
    // Rejects a null target before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again; whether it returns a shared object or a fresh one is
    // decided by the provider, not here.
    instance.displayMetrics = displayMetricsProvider.get();
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * Sets only displayMetrics and leaves userDataCacheController as it was.
   */
  public static void injectDisplayMetrics(
      MainApplication instance, Provider<DisplayMetrics> displayMetricsProvider) {
    instance.displayMetrics = displayMetricsProvider.get();
  }

  public static void injectUserDataCacheController(
      MainApplication instance, Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

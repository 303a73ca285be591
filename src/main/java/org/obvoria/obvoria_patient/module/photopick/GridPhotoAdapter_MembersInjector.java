/*
 * Fills a GridPhotoAdapter's DisplayMetricsUtils field from a Provider. injectMembers checks the
 * instance first, while the static helper takes both the instance and the provider directly.
 */
package org.obvoria.obvoria_patient.module.photopick;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.util.DisplayMetricsUtils;

public final class GridPhotoAdapter_MembersInjector
    implements MembersInjector<GridPhotoAdapter> {
  private final Provider<DisplayMetricsUtils> displayMetricsUtilsProvider;

  public GridPhotoAdapter_MembersInjector(
      Provider<DisplayMetricsUtils> displayMetricsUtilsProvider) {
    // This check runs only when the JVM has assertions enabled.
    assert displayMetricsUtilsProvider != null;
    this.displayMetricsUtilsProvider = displayMetricsUtilsProvider;
  }

  public static MembersInjector<GridPhotoAdapter> create(
      Provider<DisplayMetricsUtils> displayMetricsUtilsProvider) {
    return new GridPhotoAdapter_MembersInjector(displayMetricsUtilsProvider);
  }

  @Override
  public void injectMembers(GridPhotoAdapter instance) {
    // A null instance fails fast with a message rather than with a bare field access error.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.displayMetricsUtils = displayMetricsUtilsProvider.get();
  }

  /**
   * Lets a caller inject without building an injector object. Unlike injectMembers, it does no
   * null check.
   */
  public static void injectDisplayMetricsUtils(
      GridPhotoAdapter instance, Provider<DisplayMetricsUtils> displayMetricsUtilsProvider) {
    instance.displayMetricsUtils = displayMetricsUtilsProvider.get();
  }
}

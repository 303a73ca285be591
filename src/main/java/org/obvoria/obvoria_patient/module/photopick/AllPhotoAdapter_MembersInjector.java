/*
 * Supplies an AllPhotoAdapter with its DisplayMetricsUtils from a Provider, either through the
 * MembersInjector contract or through a static helper that takes the provider directly.
 */
package org.obvoria.obvoria_patient.module.photopick;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.util.DisplayMetricsUtils;

public final class AllPhotoAdapter_MembersInjector
    implements MembersInjector<AllPhotoAdapter> {
  private final Provider<DisplayMetricsUtils> displayMetricsUtilsProvider;

  public AllPhotoAdapter_MembersInjector(
      Provider<DisplayMetricsUtils> displayMetricsUtilsProvider) {
    // This check runs only when the JVM has assertions enabled.
    assert displayMetricsUtilsProvider != null;
    this.displayMetricsUtilsProvider = displayMetricsUtilsProvider;
  }

  public static MembersInjector<AllPhotoAdapter> create(
      Provider<DisplayMetricsUtils> displayMetricsUtilsProvider) {
    return new AllPhotoAdapter_MembersInjector(displayMetricsUtilsProvider);
  }

  @Override
  public void injectMembers(AllPhotoAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((GridPhotoAdapter) instance).displayMetricsUtils = displayMetricsUtilsProvider.get();
    instance.displayMetricsUtils = displayMetricsUtilsProvider.get();
  }

  /**
   * Sets only AllPhotoAdapter's own field and does no null check on instance.
   */
  public static void injectDisplayMetricsUtils(
      AllPhotoAdapter instance, Provider<DisplayMetricsUtils> displayMetricsUtilsProvider) {
    instance.displayMetricsUtils = displayMetricsUtilsProvider.get();
  }
}

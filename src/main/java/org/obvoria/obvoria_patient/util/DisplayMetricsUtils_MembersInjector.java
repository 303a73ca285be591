/*
 * Dagger members injector that assigns DisplayMetricsUtils.displayMetrics from a provider. Each
 * call takes a fresh provider.get(), so how long the value is shared depends on the provider's own
 * scoping.
 */
package org.obvoria.obvoria_patient.util;

import android.util.DisplayMetrics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DisplayMetricsUtils_MembersInjector implements MembersInjector<DisplayMetricsUtils> {
  private final Provider<DisplayMetrics> displayMetricsProvider;

  public DisplayMetricsUtils_MembersInjector(Provider<DisplayMetrics> displayMetricsProvider) {
    assert displayMetricsProvider != null;
    this.displayMetricsProvider = displayMetricsProvider;
  }

  public static MembersInjector<DisplayMetricsUtils> create(Provider<DisplayMetrics> displayMetricsProvider) {
    return new DisplayMetricsUtils_MembersInjector(displayMetricsProvider);
  }

  @Override
  public void injectMembers(DisplayMetricsUtils instance) {
    // A null target is rejected with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.displayMetrics = displayMetricsProvider.get();
  }

  /**
   * Same assignment without the null check, for callers holding their own provider.
   */
  public static void injectDisplayMetrics(DisplayMetricsUtils instance, Provider<DisplayMetrics> displayMetricsProvider) {
    instance.displayMetrics = displayMetricsProvider.get();
  }
}

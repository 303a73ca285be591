/*
 * Dagger factory that builds DisplayMetricsUtils with its no-argument constructor and then runs
 * the members injector to fill its displayMetrics field. create just wraps the injector.
 */
package org.obvoria.obvoria_patient.util;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class DisplayMetricsUtils_Factory implements Factory<DisplayMetricsUtils> {
  private final MembersInjector<DisplayMetricsUtils> displayMetricsUtilsMembersInjector;

  public DisplayMetricsUtils_Factory(MembersInjector<DisplayMetricsUtils> displayMetricsUtilsMembersInjector) {
    assert displayMetricsUtilsMembersInjector != null;
    this.displayMetricsUtilsMembersInjector = displayMetricsUtilsMembersInjector;
  }

  @Override
  public DisplayMetricsUtils get() {
    // The instance is returned only after injection, so displayMetrics is already set when callers
    // receive it.
    return MembersInjectors.injectMembers(displayMetricsUtilsMembersInjector, new DisplayMetricsUtils());
  }

  public static Factory<DisplayMetricsUtils> create(MembersInjector<DisplayMetricsUtils> displayMetricsUtilsMembersInjector) {
    return new DisplayMetricsUtils_Factory(displayMetricsUtilsMembersInjector);
  }
}

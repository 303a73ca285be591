/*
 * Adapts MainModule.displayMetrics to the Factory interface so the component can request
 * DisplayMetrics on demand; it calls the module method on every get and keeps no instance of its
 * own.
 */
package org.obvoria.obvoria_patient.app;

import android.util.DisplayMetrics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_DisplayMetricsFactory implements Factory<DisplayMetrics> {
  private final MainModule module;

  public MainModule_DisplayMetricsFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DisplayMetrics get() {
    // A null from the module throws NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(
        module.displayMetrics(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DisplayMetrics> create(MainModule module) {
    return new MainModule_DisplayMetricsFactory(module);
  }
}

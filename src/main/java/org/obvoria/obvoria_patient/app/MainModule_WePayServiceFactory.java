/*
 * Wraps MainModule.wePayService as a Factory, so each get builds the Retrofit service through the
 * module; the factory stores only the module.
 */
package org.obvoria.obvoria_patient.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.obvoria.obvoria_patient.wxapi.WePayService;

public final class MainModule_WePayServiceFactory implements Factory<WePayService> {
  private final MainModule module;

  public MainModule_WePayServiceFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public WePayService get() {
    // Turns a null from the module into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.wePayService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WePayService> create(MainModule module) {
    return new MainModule_WePayServiceFactory(module);
  }
}

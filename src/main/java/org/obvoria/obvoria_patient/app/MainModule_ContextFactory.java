/*
 * Hands the Context held by MainModule to the dependency graph, asking the module anew on each get
 * and rejecting a null result.
 */
package org.obvoria.obvoria_patient.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_ContextFactory implements Factory<Context> {
  private final MainModule module;

  public MainModule_ContextFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // A null from module.context() throws NullPointerException with this message instead of
    // entering the graph.
    return Preconditions.checkNotNull(
        module.context(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(MainModule module) {
    return new MainModule_ContextFactory(module);
  }
}

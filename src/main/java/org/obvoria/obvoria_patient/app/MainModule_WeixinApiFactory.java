/*
 * Exposes MainModule.weixinApi as a Factory; each get asks the module, which creates and registers
 * a WeChat API object.
 */
package org.obvoria.obvoria_patient.app;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_WeixinApiFactory implements Factory<IWXAPI> {
  private final MainModule module;

  public MainModule_WeixinApiFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public IWXAPI get() {
    // If the module returns null, this throws NullPointerException with this message rather than
    // handing null on.
    return Preconditions.checkNotNull(
        module.weixinApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IWXAPI> create(MainModule module) {
    return new MainModule_WeixinApiFactory(module);
  }
}

/*
 * Dagger factory for WXPayController: each get() builds a new instance through the empty
 * constructor and then runs the members injector to fill its fields.
 */
package org.obvoria.obvoria_patient.wxapi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class WXPayController_Factory implements Factory<WXPayController> {
  private final MembersInjector<WXPayController> wXPayControllerMembersInjector;

  public WXPayController_Factory(MembersInjector<WXPayController> wXPayControllerMembersInjector) {
    assert wXPayControllerMembersInjector != null;
    this.wXPayControllerMembersInjector = wXPayControllerMembersInjector;
  }

  @Override
  public WXPayController get() {
    // Fields are set only after construction, so the constructor cannot use them.
    return MembersInjectors.injectMembers(
        wXPayControllerMembersInjector, new WXPayController());
  }

  public static Factory<WXPayController> create(
      MembersInjector<WXPayController> wXPayControllerMembersInjector) {
    return new WXPayController_Factory(wXPayControllerMembersInjector);
  }
}

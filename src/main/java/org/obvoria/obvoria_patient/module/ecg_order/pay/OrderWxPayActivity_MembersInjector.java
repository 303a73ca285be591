/*
 * Fills OrderWxPayActivity's mWXPayController from a Provider under the Dagger MembersInjector
 * contract. Each injection calls get on the provider, so whether activities share one controller
 * depends on that provider.
 */
package org.obvoria.obvoria_patient.module.ecg_order.pay;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.wxapi.WXPayController;

public final class OrderWxPayActivity_MembersInjector implements MembersInjector<OrderWxPayActivity> {
  private final Provider<WXPayController> mWXPayControllerProvider;

  public OrderWxPayActivity_MembersInjector(Provider<WXPayController> mWXPayControllerProvider) {  
    // Checked only when Java assertions are enabled at run time.
    assert mWXPayControllerProvider != null;
    this.mWXPayControllerProvider = mWXPayControllerProvider;
  }

  public static MembersInjector<OrderWxPayActivity> create(Provider<WXPayController> mWXPayControllerProvider) {  
      return new OrderWxPayActivity_MembersInjector(mWXPayControllerProvider);
  }

  @Override
  public void injectMembers(OrderWxPayActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field access works because the field is package-private and this class is in the same
    // package.
    instance.mWXPayController = mWXPayControllerProvider.get();
  }

  /**
   * Sets the same field for a given instance and provider, without the null check that
   * injectMembers performs.
   */
  public static void injectMWXPayController(OrderWxPayActivity instance, Provider<WXPayController> mWXPayControllerProvider) {  
    instance.mWXPayController = mWXPayControllerProvider.get();
  }
}

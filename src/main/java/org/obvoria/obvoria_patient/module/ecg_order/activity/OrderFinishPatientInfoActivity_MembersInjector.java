/*
 * Fills OrderFinishPatientInfoActivity's userDataCacheController field from a Dagger provider.
 * Each injection calls the provider's get, so the provider's scoping decides whether activities
 * share one instance. create is the factory that Dagger components use to obtain the injector.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class OrderFinishPatientInfoActivity_MembersInjector implements MembersInjector<OrderFinishPatientInfoActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public OrderFinishPatientInfoActivity_MembersInjector(Provider<UserDataCacheController> userDataCacheControllerProvider) {  
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<OrderFinishPatientInfoActivity> create(Provider<UserDataCacheController> userDataCacheControllerProvider) {  
      return new OrderFinishPatientInfoActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(OrderFinishPatientInfoActivity instance) {  
    // A null activity fails fast with an explicit message rather than a bare field-access
    // NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * This static variant lets a caller inject just this one field. Unlike injectMembers, it does no
   * null check on instance.
   */
  public static void injectUserDataCacheController(OrderFinishPatientInfoActivity instance, Provider<UserDataCacheController> userDataCacheControllerProvider) {  
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

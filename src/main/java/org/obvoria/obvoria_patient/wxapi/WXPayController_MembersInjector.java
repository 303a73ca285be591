/*
 * Dagger members injector for WXPayController that keeps one Provider per injected field.
 * injectMembers pulls a value from every provider and assigns it straight to the field, so those
 * fields must be non-private and in the same package. The static inject methods do the same for
 * one field at a time.
 */
package org.obvoria.obvoria_patient.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class WXPayController_MembersInjector
    implements MembersInjector<WXPayController> {
  private final Provider<IWXAPI> apiProvider;
  private final Provider<WePayService> serviceProvider;
  private final Provider<Context> contextProvider;
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public WXPayController_MembersInjector(
      Provider<IWXAPI> apiProvider, 
      Provider<WePayService> serviceProvider, 
      Provider<Context> contextProvider, 
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // These asserts check providers only when Java assertions are enabled; otherwise a null
    // provider shows up later as a NullPointerException in injectMembers.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<WXPayController> create(
      Provider<IWXAPI> apiProvider, 
      Provider<WePayService> serviceProvider, 
      Provider<Context> contextProvider, 
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new WXPayController_MembersInjector(
        apiProvider, serviceProvider, contextProvider, userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(WXPayController instance) {
    // A null target is rejected up front instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() on every provider, so the providers decide whether instances are
    // shared.
    instance.api = apiProvider.get();
    instance.service = serviceProvider.get();
    instance.context = contextProvider.get();
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectApi(WXPayController instance, Provider<IWXAPI> apiProvider) {
    instance.api = apiProvider.get();
  }

  public static void injectService(WXPayController instance, Provider<WePayService> serviceProvider) {
    instance.service = serviceProvider.get();
  }

  public static void injectContext(WXPayController instance, Provider<Context> contextProvider) {
    instance.context = contextProvider.get();
  }

  public static void injectUserDataCacheController(WXPayController instance, Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

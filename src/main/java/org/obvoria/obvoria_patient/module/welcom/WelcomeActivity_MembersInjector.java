/*
 * Fills WelcomeActivity's two injected fields from providers. injectMembers takes a fresh value
 * from each provider on every call, so whether activities share one object depends on the provider
 * behind it. The static methods set a single field from a provider passed in by the caller.
 */
package org.obvoria.obvoria_patient.module.welcom;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.wxapi.WXPayController;

public final class WelcomeActivity_MembersInjector implements MembersInjector<WelcomeActivity> {
  private final Provider<WXPayController> mWXPayControllerProvider;
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public WelcomeActivity_MembersInjector(
      Provider<WXPayController> mWXPayControllerProvider,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider fails
    // later, when get() is called on it.
    assert mWXPayControllerProvider != null;
    this.mWXPayControllerProvider = mWXPayControllerProvider;
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<WelcomeActivity> create(
      Provider<WXPayController> mWXPayControllerProvider,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new WelcomeActivity_MembersInjector(
        mWXPayControllerProvider, userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(WelcomeActivity instance) {
    // A null activity is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mWXPayController = mWXPayControllerProvider.get();
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectMWXPayController(
      WelcomeActivity instance, Provider<WXPayController> mWXPayControllerProvider) {
    instance.mWXPayController = mWXPayControllerProvider.get();
  }

  public static void injectUserDataCacheController(
      WelcomeActivity instance, Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

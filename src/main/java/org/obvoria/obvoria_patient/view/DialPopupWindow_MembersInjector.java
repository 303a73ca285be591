/*
 * Dagger members injector that fills DialPopupWindow's userDataCacheController from a provider,
 * either through injectMembers or through the static injectUserDataCacheController.
 */
package org.obvoria.obvoria_patient.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class DialPopupWindow_MembersInjector implements MembersInjector<DialPopupWindow> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public DialPopupWindow_MembersInjector(Provider<UserDataCacheController> userDataCacheControllerProvider) {  
    // Checked only when Java assertions are enabled.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<DialPopupWindow> create(Provider<UserDataCacheController> userDataCacheControllerProvider) {  
      return new DialPopupWindow_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(DialPopupWindow instance) {  
    // A null target fails with NullPointerException before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() again for each injection, so whether instances are shared depends on the
    // provider's scope.
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * Unlike injectMembers, this method does not check instance for null.
   */
  public static void injectUserDataCacheController(DialPopupWindow instance, Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

/*
 * Dagger members injector for MyInfoActivity. It holds a Provider of UserDataCacheController and,
 * in injectMembers, sets the activity's userDataCacheController field from it; onCreate reaches it
 * through the application component's inject call.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class MyInfoActivity_MembersInjector implements MembersInjector<MyInfoActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public MyInfoActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // A null provider is rejected here only when assertions are enabled.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<MyInfoActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new MyInfoActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(MyInfoActivity instance) {
    if (instance == null) {
      // A null activity is rejected with an explicit message before the field write.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * Static form that injects the same field from a caller-supplied provider, without an injector
   * instance.
   */
  public static void injectUserDataCacheController(
      MyInfoActivity instance, Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

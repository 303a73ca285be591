package org.obvoria.obvoria_patient.module.patientcase.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

/**
 * Fills MyMessageActivity's package-private userDataCacheController field (written by hand in the
 * form of the generated injectors).
 */
public final class MyMessageActivity_MembersInjector implements MembersInjector<MyMessageActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public MyMessageActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<MyMessageActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new MyMessageActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(MyMessageActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectUserDataCacheController(
      MyMessageActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

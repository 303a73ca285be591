/*
 * Dagger MembersInjector for MessageDetailActivity. It keeps a Provider of
 * UserDataCacheController, and injectMembers assigns provider.get() to the activity's
 * package-visible field. The static create builds an injector, and injectUserDataCacheController
 * does the same assignment for a given instance without an injector object.
 */
package org.obvoria.obvoria_patient.module.patientcase.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class MessageDetailActivity_MembersInjector implements MembersInjector<MessageDetailActivity> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;

  public MessageDetailActivity_MembersInjector(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    // The assert only checks when Java assertions are enabled, and otherwise a null provider is
    // stored.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
  }

  public static MembersInjector<MessageDetailActivity> create(
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    return new MessageDetailActivity_MembersInjector(userDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(MessageDetailActivity instance) {
    // A null instance is rejected before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again. Whether the same object comes back depends on how the
    // binding is scoped.
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  /**
   * Unlike injectMembers, this helper does not check the instance for null before assigning.
   */
  public static void injectUserDataCacheController(
      MessageDetailActivity instance,
      Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }
}

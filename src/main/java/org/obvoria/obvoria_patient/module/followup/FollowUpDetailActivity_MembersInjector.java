/*
 * Fills FollowUpDetailActivity's mUserDataCacheController field from a Provider for Dagger
 * injection. An injector is built through create with a provider, and then injectMembers is called
 * on each activity instance. The static injectMUserDataCacheController sets the same field from a
 * given provider without needing an injector instance.
 */
package org.obvoria.obvoria_patient.module.followup;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class FollowUpDetailActivity_MembersInjector implements MembersInjector<FollowUpDetailActivity> {
  private final Provider<UserDataCacheController> mUserDataCacheControllerProvider;

  public FollowUpDetailActivity_MembersInjector(Provider<UserDataCacheController> mUserDataCacheControllerProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails later at get().
    assert mUserDataCacheControllerProvider != null;
    this.mUserDataCacheControllerProvider = mUserDataCacheControllerProvider;
  }

  public static MembersInjector<FollowUpDetailActivity> create(Provider<UserDataCacheController> mUserDataCacheControllerProvider) {
    return new FollowUpDetailActivity_MembersInjector(mUserDataCacheControllerProvider);
  }

  @Override
  public void injectMembers(FollowUpDetailActivity instance) {
    // Rejects a null target with a clear message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether activities share one controller depends on the
    // provider.
    instance.mUserDataCacheController = mUserDataCacheControllerProvider.get();
  }

  public static void injectMUserDataCacheController(FollowUpDetailActivity instance, Provider<UserDataCacheController> mUserDataCacheControllerProvider) {
    instance.mUserDataCacheController = mUserDataCacheControllerProvider.get();
  }
}

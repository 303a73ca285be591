/*
 * Fills the two @Inject fields of PatientCaseService, the cache controller and the context, from
 * the providers it was built with. injectMembers assigns them directly, which works because the
 * fields are package-private and this class sits in the same package. The static inject methods
 * each set one field from a given provider.
 */
package com.ralvovia.obvoria_patient.common.model;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class PatientCaseService_MembersInjector implements MembersInjector<PatientCaseService> {
  private final Provider<UserDataCacheController> userDataCacheControllerProvider;
  private final Provider<Context> contextProvider;

  public PatientCaseService_MembersInjector(Provider<UserDataCacheController> userDataCacheControllerProvider, Provider<Context> contextProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is kept and
    // fails later, when get is called on it.
    assert userDataCacheControllerProvider != null;
    this.userDataCacheControllerProvider = userDataCacheControllerProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(PatientCaseService instance) {
    // A null target fails at once with a message, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userDataCacheController = userDataCacheControllerProvider.get();
    instance.context = contextProvider.get();
  }

  public static MembersInjector<PatientCaseService> create(Provider<UserDataCacheController> userDataCacheControllerProvider, Provider<Context> contextProvider) {
      return new PatientCaseService_MembersInjector(userDataCacheControllerProvider, contextProvider);
  }

  public static void injectUserDataCacheController(PatientCaseService instance, Provider<UserDataCacheController> userDataCacheControllerProvider) {
    instance.userDataCacheController = userDataCacheControllerProvider.get();
  }

  public static void injectContext(PatientCaseService instance, Provider<Context> contextProvider) {
    instance.context = contextProvider.get();
  }
}

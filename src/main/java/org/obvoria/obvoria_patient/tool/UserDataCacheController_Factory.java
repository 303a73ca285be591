/*
 * Supplies UserDataCacheController objects to dependency injection, passing each one the Context
 * obtained from the held provider.
 */
package org.obvoria.obvoria_patient.tool;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserDataCacheController_Factory implements Factory<UserDataCacheController> {
  private final Provider<Context> contextProvider;

  public UserDataCacheController_Factory(Provider<Context> contextProvider) {  
    // Checked only when JVM assertions are enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserDataCacheController get()  {  
    // Builds a new instance on every call, reading the Context from the provider each time.
    return new UserDataCacheController(contextProvider.get());  
  }

  public static Factory<UserDataCacheController> create(Provider<Context> contextProvider) {  
    return new UserDataCacheController_Factory(contextProvider);  
  }
}

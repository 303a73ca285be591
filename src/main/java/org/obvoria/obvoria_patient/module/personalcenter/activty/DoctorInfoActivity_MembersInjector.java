/*
 * Fills DoctorInfoActivity's package-private userDataCacheController field from a Provider,
 * through Dagger's MembersInjector interface.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public final class DoctorInfoActivity_MembersInjector implements MembersInjector<DoctorInfoActivity> {
    private final Provider<UserDataCacheController> userDataCacheControllerProvider;

    public DoctorInfoActivity_MembersInjector(Provider<UserDataCacheController> userDataCacheControllerProvider) {
        // The assert checks only when the JVM runs with assertions enabled; otherwise a null
        // provider is stored as is.
        assert userDataCacheControllerProvider != null;
        this.userDataCacheControllerProvider = userDataCacheControllerProvider;
    }

    public static MembersInjector<DoctorInfoActivity> create(Provider<UserDataCacheController> userDataCacheControllerProvider) {
        return new DoctorInfoActivity_MembersInjector(userDataCacheControllerProvider);
    }

    @Override
    public void injectMembers(DoctorInfoActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so whether the activity gets a shared or a new
        // controller depends on the provider.
        instance.userDataCacheController = userDataCacheControllerProvider.get();
    }

    public static void injectUserDataCacheController(DoctorInfoActivity instance, Provider<UserDataCacheController> userDataCacheControllerProvider) {
        // Static form for injecting this one field; unlike injectMembers it does not check the
        // instance for null.
        instance.userDataCacheController = userDataCacheControllerProvider.get();
    }
}

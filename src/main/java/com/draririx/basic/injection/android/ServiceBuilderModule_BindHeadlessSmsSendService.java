/*
 * Lets HeadlessSmsSendService be injected via dagger.android. The subcomponent in the module's
 * subcomponents list is the injector, and its factory is added to the class-keyed map.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.service.HeadlessSmsSendService;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link HeadlessSmsSendService}.
 *
 */
@dagger.Module(
        subcomponents = {
                ServiceBuilderModule_BindHeadlessSmsSendService.HeadlessSmsSendServiceSubcomponent.class
        }
)
public abstract class ServiceBuilderModule_BindHeadlessSmsSendService {

    // The private constructor keeps this abstract module from being subclassed or instantiated
    // elsewhere; Dagger uses only its annotations.
    private ServiceBuilderModule_BindHeadlessSmsSendService() {
    }

    @ActivityScope
    @Subcomponent
    public interface HeadlessSmsSendServiceSubcomponent extends AndroidInjector<HeadlessSmsSendService> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<HeadlessSmsSendService> {
        }
    }

    // Dagger checks map keys across the graph, so a second binding for this class is a build
    // error.
    @Binds
    @ClassKey(HeadlessSmsSendService.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(HeadlessSmsSendServiceSubcomponent.Factory factory);
}

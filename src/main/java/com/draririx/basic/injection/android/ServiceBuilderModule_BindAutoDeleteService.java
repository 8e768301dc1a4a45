/*
 * Enables injection of AutoDeleteService through dagger.android. The module lists the service's
 * subcomponent and binds that subcomponent's factory into the map of injector factories keyed by
 * class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.service.AutoDeleteService;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link AutoDeleteService}.
 *
 */
@dagger.Module(
        subcomponents = {
                ServiceBuilderModule_BindAutoDeleteService.AutoDeleteServiceSubcomponent.class
        }
)
public abstract class ServiceBuilderModule_BindAutoDeleteService {

    private ServiceBuilderModule_BindAutoDeleteService() {
    }

    // Scoped with ActivityScope, so scoped bindings live as long as one subcomponent, which the
    // dispatching injector builds for each service instance it injects.
    @ActivityScope
    @Subcomponent
    public interface AutoDeleteServiceSubcomponent extends AndroidInjector<AutoDeleteService> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AutoDeleteService> {
        }
    }

    @Binds
    @ClassKey(AutoDeleteService.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AutoDeleteServiceSubcomponent.Factory factory);
}

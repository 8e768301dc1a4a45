/*
 * Wires OVSmsService into dagger.android. The module declares the service's subcomponent and binds
 * its factory into the class-keyed map that a dispatching injector reads.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.OVSmsService;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link OVSmsService}.
 *
 */
@dagger.Module(
        subcomponents = {
                ServiceBuilderModule_BindSmsService.OVSmsServiceSubcomponent.class
        }
)
public abstract class ServiceBuilderModule_BindSmsService {

    // Never called; the module is used only through its annotations.
    private ServiceBuilderModule_BindSmsService() {
    }

    @ActivityScope
    @Subcomponent
    public interface OVSmsServiceSubcomponent extends AndroidInjector<OVSmsService> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<OVSmsService> {
        }
    }

    // Without this entry the map has no factory for OVSmsService, and a dispatching injector asked
    // to inject it throws.
    @Binds
    @ClassKey(OVSmsService.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OVSmsServiceSubcomponent.Factory factory);
}

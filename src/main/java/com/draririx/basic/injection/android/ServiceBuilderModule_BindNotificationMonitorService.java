/*
 * Registers the injector for KddNotificationMonitorService. The declared subcomponent fills the
 * service's injected fields, and the abstract binding places its factory in the dagger.android map
 * under KddNotificationMonitorService.class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.service.KddNotificationMonitorService;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link KddNotificationMonitorService}.
 *
 */
@dagger.Module(
        subcomponents = {
                ServiceBuilderModule_BindNotificationMonitorService.KddNotificationMonitorServiceSubcomponent.class
        }
)
public abstract class ServiceBuilderModule_BindNotificationMonitorService {

    private ServiceBuilderModule_BindNotificationMonitorService() {
    }

    @ActivityScope
    @Subcomponent
    public interface KddNotificationMonitorServiceSubcomponent extends AndroidInjector<KddNotificationMonitorService> {

        /**
         * Dagger implements this factory; calling create with the service returns a fresh
         * injector, so nothing scoped is reused between services.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<KddNotificationMonitorService> {
        }
    }

    // The wildcard return type lets factories for unrelated classes share one map.
    @Binds
    @ClassKey(KddNotificationMonitorService.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(KddNotificationMonitorServiceSubcomponent.Factory factory);
}

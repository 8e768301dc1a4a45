/*
 * Hooks NotifyKeepAliveService into dagger.android injection by declaring a subcomponent for it
 * and binding that subcomponent's factory into the class-keyed injector map.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.service.NotifyKeepAliveService;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link NotifyKeepAliveService}.
 *
 */
@dagger.Module(
        subcomponents = {
                ServiceBuilderModule_BindNotifyKeepLiveService.NotifyKeepAliveServiceSubcomponent.class
        }
)
public abstract class ServiceBuilderModule_BindNotifyKeepLiveService {

    private ServiceBuilderModule_BindNotifyKeepLiveService() {
    }

    // AndroidInjector<NotifyKeepAliveService> gives this subcomponent one inject method for the
    // service, and ActivityScope ties scoped bindings to one subcomponent instance.
    @ActivityScope
    @Subcomponent
    public interface NotifyKeepAliveServiceSubcomponent extends AndroidInjector<NotifyKeepAliveService> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<NotifyKeepAliveService> {
        }
    }

    // Lookup is by exact runtime class, so only NotifyKeepAliveService itself matches this key.
    @Binds
    @ClassKey(NotifyKeepAliveService.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NotifyKeepAliveServiceSubcomponent.Factory factory);
}

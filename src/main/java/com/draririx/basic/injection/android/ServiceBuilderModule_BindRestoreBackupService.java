/*
 * Provides RestoreBackupService with field injection through dagger.android. Its subcomponent is
 * declared on the module, and its factory is bound into the map keyed by
 * RestoreBackupService.class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.backup.RestoreBackupService;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link RestoreBackupService}.
 *
 */
@dagger.Module(
        subcomponents = {
                ServiceBuilderModule_BindRestoreBackupService.RestoreBackupServiceSubcomponent.class
        }
)
public abstract class ServiceBuilderModule_BindRestoreBackupService {

    private ServiceBuilderModule_BindRestoreBackupService() {
    }

    @ActivityScope
    @Subcomponent
    public interface RestoreBackupServiceSubcomponent extends AndroidInjector<RestoreBackupService> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<RestoreBackupService> {
        }
    }

    // Binds adds no code of its own; the map value resolves straight to the Dagger-implemented
    // subcomponent factory, which builds a new injector for each service instance.
    @Binds
    @ClassKey(RestoreBackupService.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RestoreBackupServiceSubcomponent.Factory factory);
}

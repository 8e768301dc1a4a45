/*
 * Wires WarningDetailActivity into dagger.android. The nested subcomponent draws on
 * WarningDetailActivityModule and is reached through a factory stored in the injector map under
 * the activity's class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.warning.detail.WarningDetailActivity;
import com.draririx.basic.feature.warning.detail.WarningDetailActivityModule;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBuilderModule_BindWarningDetailActivity.WarningDetailActivitySubcomponent.class)
public abstract class ActivityBuilderModule_BindWarningDetailActivity {
    private ActivityBuilderModule_BindWarningDetailActivity() { }

    @ActivityScope
    @Subcomponent(modules = WarningDetailActivityModule.class)
    public interface WarningDetailActivitySubcomponent extends AndroidInjector<WarningDetailActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WarningDetailActivity> {}
    }

    /**
     * Dagger generates the Factory implementation, and this binding puts it into the map. A second
     * entry with the same class key would fail the build.
     */
    @Binds
    @IntoMap
    @ClassKey(WarningDetailActivity.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(WarningDetailActivitySubcomponent.Factory builder);

}

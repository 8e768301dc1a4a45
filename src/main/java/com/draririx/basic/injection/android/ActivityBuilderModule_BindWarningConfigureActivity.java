/*
 * Registers a Dagger subcomponent that injects WarningConfigureActivity, with
 * WarningConfigureActivityModule supplying its extra bindings, and publishes the subcomponent's
 * factory in the class-keyed map that dagger.android consults when an activity asks to be
 * injected.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.warning.list.WarningConfigureActivity;
import com.draririx.basic.feature.warning.list.WarningConfigureActivityModule;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBuilderModule_BindWarningConfigureActivity.WarningConfigureActivitySubcomponent.class)
public abstract class ActivityBuilderModule_BindWarningConfigureActivity {
    /**
     * Every method here is abstract, so Dagger never creates an instance, and the private
     * constructor stops anyone else from creating one.
     */
    private ActivityBuilderModule_BindWarningConfigureActivity() { }

    @ActivityScope
    @Subcomponent(modules = WarningConfigureActivityModule.class)
    public interface WarningConfigureActivitySubcomponent extends AndroidInjector<WarningConfigureActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WarningConfigureActivity> {}
    }

    @Binds
    @IntoMap
    @ClassKey(WarningConfigureActivity.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(WarningConfigureActivitySubcomponent.Factory builder);
}

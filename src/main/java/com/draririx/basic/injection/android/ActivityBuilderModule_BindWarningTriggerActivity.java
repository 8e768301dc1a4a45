/*
 * Maps WarningTriggerActivity to a subcomponent factory, so an injection request from that
 * activity gets a fresh subcomponent that fills its fields.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.warning.trigger.WarningTriggerActivity;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBuilderModule_BindWarningTriggerActivity.WarningTriggerActivitySubcomponent.class)
public abstract class ActivityBuilderModule_BindWarningTriggerActivity {

    private ActivityBuilderModule_BindWarningTriggerActivity() { }

    @ActivityScope
    @Subcomponent(modules = {})
    public interface WarningTriggerActivitySubcomponent extends AndroidInjector<WarningTriggerActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WarningTriggerActivity> {}
    }

    /**
     * The lookup uses the injected object's runtime class. An instance of a subclass of
     * WarningTriggerActivity would therefore not reach this entry, and its injection would fail.
     */
    @Binds
    @IntoMap
    @ClassKey(WarningTriggerActivity.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(WarningTriggerActivitySubcomponent.Factory builder);

}

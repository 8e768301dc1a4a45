/*
 * Declares how dagger.android builds an injector for WarningVoiceActivity: a subcomponent with no
 * modules, reached through its factory in the class-keyed injector map.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.warning.voice.WarningVoiceActivity;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBuilderModule_BindWarningVoiceActivity.WarningVoiceActivitySubcomponent.class)
public abstract class ActivityBuilderModule_BindWarningVoiceActivity {
    private ActivityBuilderModule_BindWarningVoiceActivity() { }

    @ActivityScope
    @Subcomponent(modules = {})
    public interface WarningVoiceActivitySubcomponent extends AndroidInjector<WarningVoiceActivity> {

        // Dagger implements this interface. Its create call takes the activity instance, binds it
        // inside the graph and returns the subcomponent that injects it.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WarningVoiceActivity> {}
    }

    @Binds
    @IntoMap
    @ClassKey(WarningVoiceActivity.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(WarningVoiceActivitySubcomponent.Factory builder);

}

/*
 * Registers an injector for WelcomeActivity, which lives in a different package from the warning
 * activities but goes into the same map, keyed by its class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.WelcomeActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBuilderModule_BindWelcomeActivity.WelcomeActivitySubcomponent.class)
public abstract class ActivityBuilderModule_BindWelcomeActivity {
    /**
     * Never instantiated; Dagger reads only the annotations and the abstract binding.
     */
    private ActivityBuilderModule_BindWelcomeActivity() { }

    @ActivityScope
    @Subcomponent(modules = {})
    public interface WelcomeActivitySubcomponent extends AndroidInjector<WelcomeActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WelcomeActivity> {}
    }

    /**
     * Dagger reports a clash on this class key when the project is built, not at runtime.
     */
    @Binds
    @IntoMap
    @ClassKey(WelcomeActivity.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(WelcomeActivitySubcomponent.Factory builder);

}

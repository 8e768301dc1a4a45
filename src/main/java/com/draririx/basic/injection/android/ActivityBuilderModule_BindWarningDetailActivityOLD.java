/*
 * Supplies the injector for WarningDetailActivityOLD, with a subcomponent that pulls in
 * WarningDetailActivityModuleOLD. Because the entry is keyed by this activity's own class, it sits
 * in the same map alongside every other activity binding.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.warningdetail.WarningDetailActivityModuleOLD;
import com.draririx.basic.feature.warningdetail.WarningDetailActivityOLD;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBuilderModule_BindWarningDetailActivityOLD.WarningDetailActivityOLDSubcomponent.class)
public abstract class ActivityBuilderModule_BindWarningDetailActivityOLD {
    private ActivityBuilderModule_BindWarningDetailActivityOLD() { }

    /**
     * Bindings scoped with ActivityScope inside this subcomponent are created once per
     * subcomponent, and a new subcomponent is made for each injected instance.
     */
    @ActivityScope
    @Subcomponent(modules = WarningDetailActivityModuleOLD.class)
    public interface WarningDetailActivityOLDSubcomponent extends AndroidInjector<WarningDetailActivityOLD> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WarningDetailActivityOLD> {}
    }

    @Binds
    @IntoMap
    @ClassKey(WarningDetailActivityOLD.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(WarningDetailActivityOLDSubcomponent.Factory builder);

}

/*
 * Lets dagger.android inject WarningTransferActivity by mapping its class to the factory of a
 * subcomponent declared here.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.warning.transfer.WarningTransferActivity;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The module takes effect only when some component includes it; the subcomponents attribute makes
 * Dagger generate the Factory that the binding below needs.
 */
@dagger.Module(subcomponents = ActivityBuilderModule_BindWarningTransferActivity.WarningTransferActivitySubcomponent.class)
public abstract class ActivityBuilderModule_BindWarningTransferActivity {
    private ActivityBuilderModule_BindWarningTransferActivity() { }

    /**
     * With no modules of its own, this subcomponent can fill the activity's fields only from the
     * enclosing component's bindings and the activity instance itself.
     */
    @ActivityScope
    @Subcomponent(modules = {})
    public interface WarningTransferActivitySubcomponent extends AndroidInjector<WarningTransferActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WarningTransferActivity> {}
    }

    @Binds
    @IntoMap
    @ClassKey(WarningTransferActivity.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(WarningTransferActivitySubcomponent.Factory builder);

}

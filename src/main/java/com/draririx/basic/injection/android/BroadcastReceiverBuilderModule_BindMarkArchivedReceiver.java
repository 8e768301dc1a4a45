/*
 * Adds MarkArchivedReceiver to the injector map, pointing its class at the factory of the
 * subcomponent declared below.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.MarkArchivedReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverBuilderModule_BindMarkArchivedReceiver.MarkArchivedReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindMarkArchivedReceiver {
    /**
     * Private so the module can't be instantiated; Dagger needs no instance because every method
     * is abstract.
     */
    private BroadcastReceiverBuilderModule_BindMarkArchivedReceiver() { }

    /**
     * Extending AndroidInjector gives this subcomponent an inject method for MarkArchivedReceiver,
     * which Dagger generates from the bindings it can see.
     */
    @ActivityScope
    @Subcomponent(modules = {})
    public interface MarkArchivedReceiverSubcomponent extends AndroidInjector<MarkArchivedReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MarkArchivedReceiver> {}
    }

    @Binds
    @IntoMap
    @ClassKey(MarkArchivedReceiver.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(MarkArchivedReceiverSubcomponent.Factory builder);

}

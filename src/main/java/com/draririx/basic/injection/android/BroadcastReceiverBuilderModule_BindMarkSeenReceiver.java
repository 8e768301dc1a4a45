/*
 * Registers the injector for MarkSeenReceiver: its class is the map key and the factory of the
 * nested subcomponent is the value.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.MarkSeenReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverBuilderModule_BindMarkSeenReceiver.MarkSeenReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindMarkSeenReceiver {
    private BroadcastReceiverBuilderModule_BindMarkSeenReceiver() { }

    /**
     * Declares no modules, so every type the receiver injects must come from the enclosing
     * component or be the receiver itself.
     */
    @ActivityScope
    @Subcomponent(modules = {})
    public interface MarkSeenReceiverSubcomponent extends AndroidInjector<MarkSeenReceiver> {

        // The dispatching injector calls this factory with the receiver instance to build the
        // subcomponent.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MarkSeenReceiver> {}
    }

    @Binds
    @IntoMap
    @ClassKey(MarkSeenReceiver.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(MarkSeenReceiverSubcomponent.Factory builder);

}

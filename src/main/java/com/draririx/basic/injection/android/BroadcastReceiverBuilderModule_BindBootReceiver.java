/*
 * Makes BootReceiver injectable by putting its subcomponent factory into the injector map under
 * the BootReceiver class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.BootReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverBuilderModule_BindBootReceiver.BootReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindBootReceiver {
    private BroadcastReceiverBuilderModule_BindBootReceiver() { }

    /**
     * With an empty module list, the receiver can draw only on the parent component's bindings and
     * on the receiver instance bound by the factory.
     */
    @ActivityScope
    @Subcomponent(modules = {})
    public interface BootReceiverSubcomponent extends AndroidInjector<BootReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BootReceiver> {}
    }

    /**
     * An inject request for a receiver class with no entry in the map fails.
     */
    @Binds
    @IntoMap
    @ClassKey(BootReceiver.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(BootReceiverSubcomponent.Factory builder);

}

/*
 * Wires NightModeReceiver into dagger.android injection. The listed subcomponent injects one
 * receiver instance, and the abstract binding puts its factory into the map keyed by class, where
 * a dispatching injector finds it by the receiver's runtime class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.NightModeReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link NightModeReceiver}.
 *
 */
@dagger.Module(subcomponents =  BroadcastReceiverBuilderModule_BindNightModeReceiver.NightModeReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindNightModeReceiver {

    private BroadcastReceiverBuilderModule_BindNightModeReceiver() {
    }

    @ActivityScope
    @Subcomponent
    public interface NightModeReceiverSubcomponent extends AndroidInjector<NightModeReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<NightModeReceiver> {
        }
    }

    /**
     * Dagger supplies the factory argument from the subcomponent declaration, so the method has no
     * body. A duplicate NightModeReceiver key in the same graph fails the build.
     */
    @Binds
    @ClassKey(NightModeReceiver.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NightModeReceiverSubcomponent.Factory factory);
}

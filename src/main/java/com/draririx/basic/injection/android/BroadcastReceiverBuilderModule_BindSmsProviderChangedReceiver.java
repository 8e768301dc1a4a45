/*
 * Connects SmsProviderChangedReceiver to the dagger.android injector map. A subcomponent dedicated
 * to that class injects each instance, and the abstract binding adds its factory under
 * SmsProviderChangedReceiver.class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.SmsProviderChangedReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link SmsProviderChangedReceiver}.
 *
 */
@dagger.Module(subcomponents =  BroadcastReceiverBuilderModule_BindSmsProviderChangedReceiver.SmsProviderChangedReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindSmsProviderChangedReceiver {

    private BroadcastReceiverBuilderModule_BindSmsProviderChangedReceiver() {
    }

    /**
     * Each injection gets its own subcomponent from the factory, so ActivityScope-scoped objects
     * are not shared between two receiver instances.
     */
    @ActivityScope
    @Subcomponent
    public interface SmsProviderChangedReceiverSubcomponent extends AndroidInjector<SmsProviderChangedReceiver> {

        /**
         * The map stores this factory type; its create method, inherited from
         * AndroidInjector.Factory, takes the receiver to inject.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SmsProviderChangedReceiver> {
        }
    }

    @Binds
    @ClassKey(SmsProviderChangedReceiver.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SmsProviderChangedReceiverSubcomponent.Factory factory);
}

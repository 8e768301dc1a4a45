/*
 * Registers SendSmsReceiver for dagger.android injection. The nested subcomponent injects it, and
 * the binding files the subcomponent factory under SendSmsReceiver.class in the shared factory
 * map.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.SendSmsReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link SendSmsReceiver}.
 *
 */
@dagger.Module(subcomponents =  ServiceBuilderModule_BindSendSmsReceiver.SendSmsReceiverSubcomponent.class)
public abstract class ServiceBuilderModule_BindSendSmsReceiver {

    private ServiceBuilderModule_BindSendSmsReceiver() {
    }

    @ActivityScope
    @Subcomponent
    public interface SendSmsReceiverSubcomponent extends AndroidInjector<SendSmsReceiver> {

        /**
         * Dagger implements this factory and passes its create method the receiver instance that
         * is about to be injected.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SendSmsReceiver> {
        }
    }

    @Binds
    @ClassKey(SendSmsReceiver.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SendSmsReceiverSubcomponent.Factory factory);
}

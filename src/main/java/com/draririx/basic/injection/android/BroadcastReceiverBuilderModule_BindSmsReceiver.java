/*
 * Makes SmsReceiver injectable via dagger.android by declaring its subcomponent and adding the
 * subcomponent's factory to the map keyed by class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.SmsReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link SmsReceiver}.
 *
 */
@dagger.Module(subcomponents =  BroadcastReceiverBuilderModule_BindSmsReceiver.SmsReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindSmsReceiver {

    private BroadcastReceiverBuilderModule_BindSmsReceiver() {
    }

    @ActivityScope
    @Subcomponent
    public interface SmsReceiverSubcomponent extends AndroidInjector<SmsReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SmsReceiver> {
        }
    }

    /**
     * If SmsReceiver.class is missing from the map, a dispatching injector finds no factory for it
     * and injection of the receiver fails at run time.
     */
    @Binds
    @ClassKey(SmsReceiver.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SmsReceiverSubcomponent.Factory factory);
}

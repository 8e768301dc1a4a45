/*
 * Supplies dagger.android with a way to inject SendScheduledMessageReceiver. The subcomponent
 * performs the injection, and its factory is entered into the multibound map under
 * SendScheduledMessageReceiver.class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.SendScheduledMessageReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link SendScheduledMessageReceiver}.
 *
 */
@dagger.Module(subcomponents =  BroadcastReceiverBuilderModule_BindSendScheduledMessageReceiver.SendScheduledMessageReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindSendScheduledMessageReceiver {

    /**
     * Private and never called, because the module holds only an abstract binding and Dagger needs
     * no instance of it.
     */
    private BroadcastReceiverBuilderModule_BindSendScheduledMessageReceiver() {
    }

    @ActivityScope
    @Subcomponent
    public interface SendScheduledMessageReceiverSubcomponent extends AndroidInjector<SendScheduledMessageReceiver> {

        /**
         * Dagger implements this factory; create takes the receiver instance and returns the
         * injector that fills its fields.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SendScheduledMessageReceiver> {
        }
    }

    @Binds
    @ClassKey(SendScheduledMessageReceiver.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SendScheduledMessageReceiverSubcomponent.Factory factory);
}

/*
 * Registers SmsDeliveredReceiver for injection. Dagger builds the nested subcomponent from its
 * factory, and the binding below files that factory under the receiver's class so a lookup by
 * class returns it.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.SmsDeliveredReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link SmsDeliveredReceiver}.
 *
 */
@dagger.Module(subcomponents =  BroadcastReceiverBuilderModule_BindSmsDeliveredReceiver.SmsDeliveredReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindSmsDeliveredReceiver {

    private BroadcastReceiverBuilderModule_BindSmsDeliveredReceiver() {
    }

    @ActivityScope
    @Subcomponent
    public interface SmsDeliveredReceiverSubcomponent extends AndroidInjector<SmsDeliveredReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SmsDeliveredReceiver> {
        }
    }

    /**
     * Binds is an alias rather than a provider method, so the map value resolves to the
     * subcomponent factory itself. It is typed as a wildcard factory to fit the shared map.
     */
    @Binds
    @ClassKey(SmsDeliveredReceiver.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SmsDeliveredReceiverSubcomponent.Factory factory);
}

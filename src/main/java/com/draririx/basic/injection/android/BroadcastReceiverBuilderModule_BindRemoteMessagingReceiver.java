/*
 * Lets RemoteMessagingReceiver receive field injection through dagger.android. It declares a
 * subcomponent for the receiver and adds that subcomponent's factory to the class-keyed injector
 * factory map.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.RemoteMessagingReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link RemoteMessagingReceiver}.
 *
 */
@dagger.Module(subcomponents =  BroadcastReceiverBuilderModule_BindRemoteMessagingReceiver.RemoteMessagingReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindRemoteMessagingReceiver {

    private BroadcastReceiverBuilderModule_BindRemoteMessagingReceiver() {
    }

    /**
     * ActivityScope on the subcomponent means bindings with that scope are cached per
     * subcomponent, and a new subcomponent is built for every receiver instance injected.
     */
    @ActivityScope
    @Subcomponent
    public interface RemoteMessagingReceiverSubcomponent extends AndroidInjector<RemoteMessagingReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<RemoteMessagingReceiver> {
        }
    }

    @Binds
    @ClassKey(RemoteMessagingReceiver.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RemoteMessagingReceiverSubcomponent.Factory factory);
}

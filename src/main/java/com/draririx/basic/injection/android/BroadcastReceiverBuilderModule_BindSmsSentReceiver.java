/*
 * Provides the injector for SmsSentReceiver. The nested subcomponent, scoped with ActivityScope,
 * does the field injection, and its factory becomes the map value under SmsSentReceiver.class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.SmsSentReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link SmsSentReceiver}.
 *
 */
@dagger.Module(subcomponents =  BroadcastReceiverBuilderModule_BindSmsSentReceiver.SmsSentReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindSmsSentReceiver {

    /**
     * Blocks instantiation; Dagger calls nothing on this module at run time because its only
     * member is an abstract binding.
     */
    private BroadcastReceiverBuilderModule_BindSmsSentReceiver() {
    }

    @ActivityScope
    @Subcomponent
    public interface SmsSentReceiverSubcomponent extends AndroidInjector<SmsSentReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SmsSentReceiver> {
        }
    }

    @Binds
    @ClassKey(SmsSentReceiver.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SmsSentReceiverSubcomponent.Factory factory);
}

/*
 * Makes MmsReceivedReceiver injectable. dagger.android looks up its class in the injector map,
 * gets this module's subcomponent factory, and builds a subcomponent that fills the receiver's
 * fields.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.MmsReceivedReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverBuilderModule_BindMmsReceivedReceiver.MmsReceivedReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindMmsReceivedReceiver {
    private BroadcastReceiverBuilderModule_BindMmsReceivedReceiver() { }

    @ActivityScope
    @Subcomponent(modules = {})
    public interface MmsReceivedReceiverSubcomponent extends AndroidInjector<MmsReceivedReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MmsReceivedReceiver> {}
    }

    /**
     * The key is a class literal, so this entry matches only instances whose runtime class is
     * exactly MmsReceivedReceiver.
     */
    @Binds
    @IntoMap
    @ClassKey(MmsReceivedReceiver.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(MmsReceivedReceiverSubcomponent.Factory builder);

}

/*
 * Lets MarkReadReceiver be injected through dagger.android by mapping its class to a subcomponent
 * factory.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.MarkReadReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverBuilderModule_BindMarkReadReceiver.MarkReadReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindMarkReadReceiver {
    private BroadcastReceiverBuilderModule_BindMarkReadReceiver() { }

    /**
     * Each injection creates a new subcomponent, so anything scoped to ActivityScope here is
     * shared only within that one receiver injection.
     */
    @ActivityScope
    @Subcomponent(modules = {})
    public interface MarkReadReceiverSubcomponent extends AndroidInjector<MarkReadReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MarkReadReceiver> {}
    }

    /**
     * Without this entry the receiver is unknown to the injector map, and requests to inject it
     * fail.
     */
    @Binds
    @IntoMap
    @ClassKey(MarkReadReceiver.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(MarkReadReceiverSubcomponent.Factory builder);

}

/*
 * Binds DeleteMessagesReceiver into dagger.android injection. The nested subcomponent does the
 * field injection, and the map entry lets the dispatching injector find its factory.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.DeleteMessagesReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverBuilderModule_BindDeleteMessagesReceiver.DeleteMessagesReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindDeleteMessagesReceiver {
    private BroadcastReceiverBuilderModule_BindDeleteMessagesReceiver() { }

    @ActivityScope
    @Subcomponent(modules = {})
    public interface DeleteMessagesReceiverSubcomponent extends AndroidInjector<DeleteMessagesReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DeleteMessagesReceiver> {}
    }

    /**
     * Dagger binds the parameter's type. Returning the wildcard Factory lets entries for different
     * target types share one map value type.
     */
    @Binds
    @IntoMap
    @ClassKey(DeleteMessagesReceiver.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(DeleteMessagesReceiverSubcomponent.Factory builder);

}

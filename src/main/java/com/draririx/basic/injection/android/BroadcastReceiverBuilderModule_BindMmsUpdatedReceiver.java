/*
 * Connects MmsUpdatedReceiver to the injector map so the dispatching injector can build a
 * subcomponent for it.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.MmsUpdatedReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverBuilderModule_BindMmsUpdatedReceiver.MmsUpdatedReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindMmsUpdatedReceiver {
    private BroadcastReceiverBuilderModule_BindMmsUpdatedReceiver() { }

    /**
     * Has no modules, so the receiver's dependencies come from the enclosing component.
     */
    @ActivityScope
    @Subcomponent(modules = {})
    public interface MmsUpdatedReceiverSubcomponent extends AndroidInjector<MmsUpdatedReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MmsUpdatedReceiver> {}
    }

    /**
     * Without this entry, an inject request for MmsUpdatedReceiver finds no factory and fails with
     * an exception.
     */
    @Binds
    @IntoMap
    @ClassKey(MmsUpdatedReceiver.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(MmsUpdatedReceiverSubcomponent.Factory builder);

}

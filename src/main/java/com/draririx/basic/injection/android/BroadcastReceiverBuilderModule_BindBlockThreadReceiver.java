/*
 * Uses the same subcomponent-plus-map pattern as the activity bindings, so dagger.android can
 * inject BlockThreadReceiver when the receiver asks for it.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.BlockThreadReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverBuilderModule_BindBlockThreadReceiver.BlockThreadReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindBlockThreadReceiver {
    private BroadcastReceiverBuilderModule_BindBlockThreadReceiver() { }

    /**
     * The receiver also gets ActivityScope. Scoped bindings inside last as long as one
     * subcomponent, and a new one is made for each receiver instance injected.
     */
    @ActivityScope
    @Subcomponent(modules = {})
    public interface BlockThreadReceiverSubcomponent extends AndroidInjector<BlockThreadReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BlockThreadReceiver> {}
    }

    @Binds
    @IntoMap
    @ClassKey(BlockThreadReceiver.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(BlockThreadReceiverSubcomponent.Factory builder);

}

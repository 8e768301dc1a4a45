/*
 * Registers MmsSentReceiver with dagger.android: the class key points to a generated factory that
 * creates a subcomponent for each injection.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.MmsSentReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverBuilderModule_BindMmsSentReceiver.MmsSentReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindMmsSentReceiver {
    private BroadcastReceiverBuilderModule_BindMmsSentReceiver() { }

    @ActivityScope
    @Subcomponent(modules = {})
    public interface MmsSentReceiverSubcomponent extends AndroidInjector<MmsSentReceiver> {

        // create receives the MmsSentReceiver and binds it inside the new subcomponent before
        // injection runs.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MmsSentReceiver> {}
    }

    /**
     * Dagger rejects a second map entry with this same key when the project is built.
     */
    @Binds
    @IntoMap
    @ClassKey(MmsSentReceiver.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(MmsSentReceiverSubcomponent.Factory builder);

}

/*
 * Places the factory of an MmsReceiver subcomponent in the injector map so the receiver can
 * request field injection.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.MmsReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverBuilderModule_BindMmsReceiver.MmsReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindMmsReceiver {
    /**
     * Not meant to be instantiated; Dagger uses the class only as a module declaration.
     */
    private BroadcastReceiverBuilderModule_BindMmsReceiver() { }

    /**
     * Scoped with ActivityScope and given no modules, this subcomponent only passes the parent's
     * bindings into one receiver instance.
     */
    @ActivityScope
    @Subcomponent(modules = {})
    public interface MmsReceiverSubcomponent extends AndroidInjector<MmsReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MmsReceiver> {}
    }

    @Binds
    @IntoMap
    @ClassKey(MmsReceiver.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(MmsReceiverSubcomponent.Factory builder);

}

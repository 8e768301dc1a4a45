/*
 * Gives DefaultSmsChangedReceiver its own injector. The dispatching injector picks this
 * subcomponent's factory out of the class-keyed map by the receiver's class, then creates a
 * subcomponent to fill the receiver's fields.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.DefaultSmsChangedReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverBuilderModule_BindDefaultSmsChangedReceiver.DefaultSmsChangedReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindDefaultSmsChangedReceiver {
    private BroadcastReceiverBuilderModule_BindDefaultSmsChangedReceiver() { }

    @ActivityScope
    @Subcomponent(modules = {})
    public interface DefaultSmsChangedReceiverSubcomponent extends AndroidInjector<DefaultSmsChangedReceiver> {

        // Dagger generates the implementation; the @Binds method below only exposes it under the
        // map's wildcard type.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DefaultSmsChangedReceiver> {}
    }

    @Binds
    @IntoMap
    @ClassKey(DefaultSmsChangedReceiver.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(DefaultSmsChangedReceiverSubcomponent.Factory builder);

}

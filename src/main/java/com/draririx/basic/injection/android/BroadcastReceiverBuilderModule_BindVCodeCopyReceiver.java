/*
 * Declares how VCodeCopyReceiver is injected. Dagger implements the subcomponent and its factory,
 * and the abstract method puts that factory into the class-keyed multibound map.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.basic.receiver.VCodeCopyReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link VCodeCopyReceiver}.
 *
 */
@dagger.Module(subcomponents =  BroadcastReceiverBuilderModule_BindVCodeCopyReceiver.VCodeCopyReceiverSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindVCodeCopyReceiver {

    private BroadcastReceiverBuilderModule_BindVCodeCopyReceiver() {
    }

    /**
     * Extending AndroidInjector gives the subcomponent a single inject method for
     * VCodeCopyReceiver, which sets the receiver's injected members.
     */
    @ActivityScope
    @Subcomponent
    public interface VCodeCopyReceiverSubcomponent extends AndroidInjector<VCodeCopyReceiver> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<VCodeCopyReceiver> {
        }
    }

    /**
     * There is no body because Dagger supplies the factory argument.
     */
    @Binds
    @ClassKey(VCodeCopyReceiver.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VCodeCopyReceiverSubcomponent.Factory factory);
}

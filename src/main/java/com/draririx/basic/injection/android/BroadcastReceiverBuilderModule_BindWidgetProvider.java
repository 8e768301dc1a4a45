/*
 * Adds WidgetProvider to the dagger.android factory map. A nested subcomponent injects the
 * provider, and its factory is bound under WidgetProvider.class for lookup by runtime class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.widget.WidgetProvider;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link WidgetProvider}.
 *
 */
@dagger.Module(subcomponents =  BroadcastReceiverBuilderModule_BindWidgetProvider.WidgetProviderSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindWidgetProvider {

    private BroadcastReceiverBuilderModule_BindWidgetProvider() {
    }

    @ActivityScope
    @Subcomponent
    public interface WidgetProviderSubcomponent extends AndroidInjector<WidgetProvider> {

        /**
         * Subcomponent.Factory makes Dagger implement this interface; the create method from
         * AndroidInjector.Factory receives the provider instance to be injected.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WidgetProvider> {
        }
    }

    @Binds
    @ClassKey(WidgetProvider.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WidgetProviderSubcomponent.Factory factory);
}

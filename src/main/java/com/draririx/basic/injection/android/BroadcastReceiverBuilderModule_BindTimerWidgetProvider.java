/*
 * Registers DesktopTipWidget with dagger.android. Its subcomponent injects a widget instance, and
 * the binding keys the subcomponent factory by DesktopTipWidget.class, the runtime class a
 * dispatching injector looks up.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.DesktopTipWidget;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module which provides the injector for {@link DesktopTipWidget}.
 *
 */
@dagger.Module(subcomponents =  BroadcastReceiverBuilderModule_BindTimerWidgetProvider.DesktopTipWidgetSubcomponent.class)
public abstract class BroadcastReceiverBuilderModule_BindTimerWidgetProvider {

    private BroadcastReceiverBuilderModule_BindTimerWidgetProvider() {
    }

    @ActivityScope
    @Subcomponent
    public interface DesktopTipWidgetSubcomponent extends AndroidInjector<DesktopTipWidget> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DesktopTipWidget> {
        }
    }

    /**
     * The key must be the exact class injected; a subclass instance has a different runtime class
     * and would not match this entry.
     */
    @Binds
    @ClassKey(DesktopTipWidget.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DesktopTipWidgetSubcomponent.Factory factory);
}

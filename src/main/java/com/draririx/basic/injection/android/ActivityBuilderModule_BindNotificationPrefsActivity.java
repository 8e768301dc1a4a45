/*
 * Wires NotificationPrefsActivity into activity injection. The binding puts its subcomponent
 * factory into the class-keyed factory map, and the subcomponent adds
 * NotificationPrefsActivityModule so that module's bindings are visible while injecting this
 * activity.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.notificationprefs.NotificationPrefsActivity;
import com.draririx.basic.feature.notificationprefs.NotificationPrefsActivityModule;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindNotificationPrefsActivity.NotificationPrefsActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindNotificationPrefsActivity {
  private ActivityBuilderModule_BindNotificationPrefsActivity() {}

  @Binds
  @IntoMap
  @ClassKey(NotificationPrefsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NotificationPrefsActivitySubcomponent.Factory builder);

  /**
   * Bindings from NotificationPrefsActivityModule exist only inside this subcomponent, so other
   * activities' graphs cannot resolve them. This subcomponent can still reach its parent's
   * bindings.
   */
  @ActivityScope
  @Subcomponent(
    modules = NotificationPrefsActivityModule.class
  )
  public interface NotificationPrefsActivitySubcomponent extends AndroidInjector<NotificationPrefsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NotificationPrefsActivity> {}
  }
}

/*
 * Registers an injector factory for NotificationModeGuideActivity. The map entry below links that
 * activity class to the factory of a per-activity subcomponent, so a dispatching injector can
 * create the subcomponent and inject the activity.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.NotificationModeGuideActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindNotificationModeGuideActivity.NotificationModeGuideActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindNotificationModeGuideActivity {
  private ActivityBuilderModule_BindNotificationModeGuideActivity() {}

  /**
   * The map key is the activity's class, so a second binding with the same key in one graph would
   * fail as a duplicate.
   */
  @Binds
  @IntoMap
  @ClassKey(NotificationModeGuideActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NotificationModeGuideActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface NotificationModeGuideActivitySubcomponent extends AndroidInjector<NotificationModeGuideActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NotificationModeGuideActivity> {}
  }
}

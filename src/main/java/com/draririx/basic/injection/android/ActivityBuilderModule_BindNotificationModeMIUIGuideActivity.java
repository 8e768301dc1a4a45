/*
 * Adds NotificationModeMIUIGuideActivity to the class-keyed map of injector factories. Injecting
 * that activity looks up its class, builds the nested subcomponent through its factory, and fills
 * the activity's injected members.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.NotificationModeMIUIGuideActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindNotificationModeMIUIGuideActivity.NotificationModeMIUIGuideActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindNotificationModeMIUIGuideActivity {
  private ActivityBuilderModule_BindNotificationModeMIUIGuideActivity() {}

  @Binds
  @IntoMap
  @ClassKey(NotificationModeMIUIGuideActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NotificationModeMIUIGuideActivitySubcomponent.Factory builder);

  /**
   * Scoped bindings resolved here are held once per subcomponent instance. A new subcomponent is
   * made for each activity instance injected, so each activity gets its own copies.
   */
  @ActivityScope
  @Subcomponent
  public interface NotificationModeMIUIGuideActivitySubcomponent extends AndroidInjector<NotificationModeMIUIGuideActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NotificationModeMIUIGuideActivity> {}
  }
}

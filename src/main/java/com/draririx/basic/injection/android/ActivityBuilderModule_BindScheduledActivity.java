/*
 * Connects ScheduledActivity to the class-keyed injector factory map and gives its subcomponent
 * ScheduledActivityModule. The bindings from that module are then available only when injecting
 * this activity.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.scheduled.ScheduledActivity;
import com.draririx.basic.feature.scheduled.ScheduledActivityModule;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindScheduledActivity.ScheduledActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindScheduledActivity {
  private ActivityBuilderModule_BindScheduledActivity() {}

  @Binds
  @IntoMap
  @ClassKey(ScheduledActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ScheduledActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent(
    modules = ScheduledActivityModule.class
  )
  public interface ScheduledActivitySubcomponent extends AndroidInjector<ScheduledActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ScheduledActivity> {}
  }
}

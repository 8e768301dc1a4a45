/*
 * Lets ModeSelectActivity be injected through dagger.android. The module declares an
 * activity-scoped subcomponent and puts that subcomponent's factory into the multibound map keyed
 * by activity class, where AndroidInjection finds it when the activity injects itself.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.ModeSelectActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindModeSelectActivity.ModeSelectActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindModeSelectActivity {
  private ActivityBuilderModule_BindModeSelectActivity() {}

  /**
   * The map key is the activity class, so only one such entry may exist for this activity in the
   * whole graph.
   */
  @Binds
  @IntoMap
  @ClassKey(ModeSelectActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ModeSelectActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface ModeSelectActivitySubcomponent extends AndroidInjector<ModeSelectActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ModeSelectActivity> {}
  }
}

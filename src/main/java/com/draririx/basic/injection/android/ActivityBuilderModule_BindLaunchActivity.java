/*
 * Binds LaunchActivity's subcomponent factory into the injector map, so each injected
 * LaunchActivity gets its own scoped subcomponent.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.LaunchActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindLaunchActivity.LaunchActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindLaunchActivity {
  private ActivityBuilderModule_BindLaunchActivity() {}

  /**
   * The key is the exact class, so a subclass of LaunchActivity finds no factory here.
   */
  @Binds
  @IntoMap
  @ClassKey(LaunchActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LaunchActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface LaunchActivitySubcomponent extends AndroidInjector<LaunchActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LaunchActivity> {}
  }
}

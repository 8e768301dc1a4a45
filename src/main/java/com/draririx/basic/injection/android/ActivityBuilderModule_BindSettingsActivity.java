/*
 * Registers SettingsActivity for injection. Its subcomponent factory is placed in the class-keyed
 * factory map, and the subcomponent lists no modules of its own.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.settings.SettingsActivity;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindSettingsActivity.SettingsActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindSettingsActivity {
  private ActivityBuilderModule_BindSettingsActivity() {}

  @Binds
  @IntoMap
  @ClassKey(SettingsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SettingsActivitySubcomponent.Factory builder);

  /**
   * Each time a SettingsActivity is injected, the factory creates a new instance of this
   * subcomponent, so activity-scoped objects are not shared between two SettingsActivity
   * instances.
   */
  @ActivityScope
  @Subcomponent
  public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SettingsActivity> {}
  }
}

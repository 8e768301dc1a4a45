/*
 * Registers injection for MVOMainActivity. The map entry keyed by that class points to the factory
 * of a subcomponent that takes the activity instance and injects it.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.MVOMainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindServiceMainActivity.MVOMainActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindServiceMainActivity {
  private ActivityBuilderModule_BindServiceMainActivity() {}

  /**
   * Lookups that use the instance's runtime class match only MVOMainActivity itself, so a subclass
   * would need its own entry.
   */
  @Binds
  @IntoMap
  @ClassKey(MVOMainActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MVOMainActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface MVOMainActivitySubcomponent extends AndroidInjector<MVOMainActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MVOMainActivity> {}
  }
}

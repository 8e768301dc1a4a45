/*
 * Registers SpecialModeVivoGuideActivity in the activity injector factory map. The entry's key is
 * the activity class, and its value is the factory of a scoped subcomponent that injects one
 * activity instance.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.SpecialModeVivoGuideActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindSpecialModeVivoGuideActivity.SpecialModeVivoGuideActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindSpecialModeVivoGuideActivity {
  /**
   * The module is never instantiated because its one method is abstract, so the private
   * constructor just stops other code from creating it.
   */
  private ActivityBuilderModule_BindSpecialModeVivoGuideActivity() {}

  @Binds
  @IntoMap
  @ClassKey(SpecialModeVivoGuideActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SpecialModeVivoGuideActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface SpecialModeVivoGuideActivitySubcomponent extends AndroidInjector<SpecialModeVivoGuideActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SpecialModeVivoGuideActivity> {}
  }
}

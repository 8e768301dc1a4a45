/*
 * Gives VOGuideActivity an entry in the class-keyed injector factory map, backed by a subcomponent
 * without modules that is created anew for each injection.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.VOGuideActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindVOGuideActivity.VOGuideActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindVOGuideActivity {
  private ActivityBuilderModule_BindVOGuideActivity() {}

  /**
   * This entry takes effect only in a graph that includes this module. Otherwise, injecting
   * VOGuideActivity finds no factory for its class.
   */
  @Binds
  @IntoMap
  @ClassKey(VOGuideActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VOGuideActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface VOGuideActivitySubcomponent extends AndroidInjector<VOGuideActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VOGuideActivity> {}
  }
}

/*
 * Maps PosterActivity to the factory of its own subcomponent. That subcomponent adds no modules,
 * so everything the activity needs must come from the parent graph or from classes with injectable
 * constructors.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.PosterActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindPosterActivity.PosterActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindPosterActivity {
  /**
   * The private constructor blocks instances. The class holds only an abstract binding, which
   * Dagger reads without creating the module.
   */
  private ActivityBuilderModule_BindPosterActivity() {}

  @Binds
  @IntoMap
  @ClassKey(PosterActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PosterActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface PosterActivitySubcomponent extends AndroidInjector<PosterActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PosterActivity> {}
  }
}

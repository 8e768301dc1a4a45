/*
 * Lets TipMustFinishGuideActivity be injected through dagger.android. The module declares an
 * activity-scoped subcomponent and binds its factory into the injector map under the activity's
 * class, which is where AndroidInjection looks it up.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.TipMustFinishGuideActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindTipMustFinishGuideActivity.TipMustFinishGuideActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindTipMustFinishGuideActivity {
  private ActivityBuilderModule_BindTipMustFinishGuideActivity() {}

  @Binds
  @IntoMap
  @ClassKey(TipMustFinishGuideActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TipMustFinishGuideActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface TipMustFinishGuideActivitySubcomponent extends AndroidInjector<TipMustFinishGuideActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TipMustFinishGuideActivity> {}
  }
}

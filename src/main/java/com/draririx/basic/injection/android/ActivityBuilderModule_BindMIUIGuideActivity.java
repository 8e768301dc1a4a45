/*
 * Registers MIUIGuideActivity with dagger-android by binding the factory of its scoped
 * subcomponent into the map keyed by activity class.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.MIUIGuideActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindMIUIGuideActivity.MIUIGuideActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindMIUIGuideActivity {
  private ActivityBuilderModule_BindMIUIGuideActivity() {}

  @Binds
  @IntoMap
  @ClassKey(MIUIGuideActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MIUIGuideActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface MIUIGuideActivitySubcomponent extends AndroidInjector<MIUIGuideActivity> {
    /**
     * The factory's create takes the activity itself, so that instance is available for injection
     * inside the subcomponent.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MIUIGuideActivity> {}
  }
}

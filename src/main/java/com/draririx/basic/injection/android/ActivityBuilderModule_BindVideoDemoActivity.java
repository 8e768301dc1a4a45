/*
 * Adds VideoDemoActivity to the class-keyed injector factory map, pairing it with an
 * activity-scoped subcomponent that has no modules and whose factory takes the activity instance.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.VideoDemoActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindVideoDemoActivity.VideoDemoActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindVideoDemoActivity {
  private ActivityBuilderModule_BindVideoDemoActivity() {}

  @Binds
  @IntoMap
  @ClassKey(VideoDemoActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VideoDemoActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface VideoDemoActivitySubcomponent extends AndroidInjector<VideoDemoActivity> {
    /**
     * Calling create with a VideoDemoActivity yields a new injector for that instance, and the
     * injector's inject call then populates the activity's injected fields.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VideoDemoActivity> {}
  }
}

/*
 * Makes ServiceSubActivity injectable through the class-keyed factory map by pairing it with its
 * own activity-scoped subcomponent and that subcomponent's factory.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.ServiceSubActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindServiceSubActivity.ServiceSubActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindServiceSubActivity {
  private ActivityBuilderModule_BindServiceSubActivity() {}

  /**
   * The wildcard value type lets factories for different activity classes share one map, while the
   * key keeps each factory paired with its own class.
   */
  @Binds
  @IntoMap
  @ClassKey(ServiceSubActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ServiceSubActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface ServiceSubActivitySubcomponent extends AndroidInjector<ServiceSubActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ServiceSubActivity> {}
  }
}

/*
 * Puts SmsReceiversActivity's subcomponent factory into the class-keyed injector factory map.
 * Injecting that activity then creates a subcomponent bound to it and fills its injected members.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.compose.SmsReceiversActivity;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindSmsReceiversActivity.SmsReceiversActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindSmsReceiversActivity {
  private ActivityBuilderModule_BindSmsReceiversActivity() {}

  @Binds
  @IntoMap
  @ClassKey(SmsReceiversActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SmsReceiversActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface SmsReceiversActivitySubcomponent extends AndroidInjector<SmsReceiversActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SmsReceiversActivity> {}
  }
}

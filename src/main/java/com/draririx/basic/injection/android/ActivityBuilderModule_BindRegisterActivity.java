/*
 * Supplies the injector factory for RegisterActivity, keyed by its class in the activity factory
 * map so the dispatching injector can find it at injection time.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.RegisterActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindRegisterActivity.RegisterActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindRegisterActivity {
  private ActivityBuilderModule_BindRegisterActivity() {}

  @Binds
  @IntoMap
  @ClassKey(RegisterActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RegisterActivitySubcomponent.Factory builder);

  /**
   * This subcomponent contributes no module bindings. Apart from the activity instance passed to
   * its factory, dependencies come from the parent graph or from injectable constructors.
   */
  @ActivityScope
  @Subcomponent
  public interface RegisterActivitySubcomponent extends AndroidInjector<RegisterActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RegisterActivity> {}
  }
}

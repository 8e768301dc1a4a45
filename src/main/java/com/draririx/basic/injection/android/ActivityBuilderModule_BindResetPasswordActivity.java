/*
 * Binds ResetPasswordActivity's subcomponent factory into the class-keyed factory map. When that
 * activity is injected, the factory creates a fresh subcomponent holding the activity and injects
 * it.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.ResetPasswordActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Listing the subcomponent here makes it a child of whatever component includes this module, which
 * is what lets its factory be bound below.
 */
@Module(
  subcomponents = ActivityBuilderModule_BindResetPasswordActivity.ResetPasswordActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindResetPasswordActivity {
  private ActivityBuilderModule_BindResetPasswordActivity() {}

  @Binds
  @IntoMap
  @ClassKey(ResetPasswordActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ResetPasswordActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface ResetPasswordActivitySubcomponent extends AndroidInjector<ResetPasswordActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ResetPasswordActivity> {}
  }
}

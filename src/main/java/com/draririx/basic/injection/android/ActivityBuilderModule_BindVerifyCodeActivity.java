/*
 * Registers GetVerifyCodeActivity for injection. Its class keys a map entry whose value is the
 * factory for a per-activity subcomponent that receives the activity and injects it.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.GetVerifyCodeActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindVerifyCodeActivity.GetVerifyCodeActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindVerifyCodeActivity {
  private ActivityBuilderModule_BindVerifyCodeActivity() {}

  /**
   * The key is GetVerifyCodeActivity.class, the same type the subcomponent is declared for, so the
   * factory found under that key is the one typed for this activity.
   */
  @Binds
  @IntoMap
  @ClassKey(GetVerifyCodeActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(GetVerifyCodeActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface GetVerifyCodeActivitySubcomponent extends AndroidInjector<GetVerifyCodeActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<GetVerifyCodeActivity> {}
  }
}

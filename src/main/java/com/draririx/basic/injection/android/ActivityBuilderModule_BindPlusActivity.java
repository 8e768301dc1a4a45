/*
 * Lets PlusActivity be injected through the class-keyed factory map, with PlusActivityModule
 * supplying extra bindings to the per-activity subcomponent.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.plus.PlusActivity;
import com.draririx.basic.feature.plus.PlusActivityModule;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindPlusActivity.PlusActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindPlusActivity {
  private ActivityBuilderModule_BindPlusActivity() {}

  @Binds
  @IntoMap
  @ClassKey(PlusActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PlusActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent(
    modules = PlusActivityModule.class
  )
  public interface PlusActivitySubcomponent extends AndroidInjector<PlusActivity> {
    /**
     * Calling create on this factory with a PlusActivity returns a subcomponent whose inject call
     * fills that activity's injected fields and methods.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PlusActivity> {}
  }
}

/*
 * Registers QkReplyActivity for member injection. Its subcomponent factory goes into the map keyed
 * by the activity class, and the subcomponent includes QkReplyActivityModule for bindings needed
 * only while injecting it.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.qkreply.QkReplyActivity;
import com.draririx.basic.feature.qkreply.QkReplyActivityModule;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindQkReplyActivity.QkReplyActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindQkReplyActivity {
  private ActivityBuilderModule_BindQkReplyActivity() {}

  /**
   * Binding the factory interface needs no method body, because the parameter type names the
   * implementation Dagger supplies as the map value.
   */
  @Binds
  @IntoMap
  @ClassKey(QkReplyActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(QkReplyActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent(
    modules = QkReplyActivityModule.class
  )
  public interface QkReplyActivitySubcomponent extends AndroidInjector<QkReplyActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<QkReplyActivity> {}
  }
}

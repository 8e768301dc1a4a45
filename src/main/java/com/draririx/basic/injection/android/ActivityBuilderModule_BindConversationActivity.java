/*
 * Wires ConversationActivity into dagger-android. Its subcomponent factory is bound into the
 * class-keyed injector-factory map, and each create call builds a scoped subcomponent for one
 * activity instance.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.feature.compose.ConversationActivity;
import com.draririx.basic.injection.scope.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindConversationActivity.ConversationActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindConversationActivity {
  /**
   * Private constructor: the module is only read for its declarations and never instantiated.
   */
  private ActivityBuilderModule_BindConversationActivity() {}

  @Binds
  @IntoMap
  @ClassKey(ConversationActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ConversationActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface ConversationActivitySubcomponent extends AndroidInjector<ConversationActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ConversationActivity> {}
  }
}

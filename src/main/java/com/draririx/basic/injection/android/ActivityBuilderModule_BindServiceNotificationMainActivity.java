/*
 * Adds NotificationMainActivity to the injector factory map, keyed by its class, with a
 * module-free subcomponent created for each injected activity instance.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.injection.scope.ActivityScope;
import com.draririx.tixingbao.activities.NotificationMainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityBuilderModule_BindServiceNotificationMainActivity.NotificationMainActivitySubcomponent.class
)
public abstract class ActivityBuilderModule_BindServiceNotificationMainActivity {
  private ActivityBuilderModule_BindServiceNotificationMainActivity() {}

  @Binds
  @IntoMap
  @ClassKey(NotificationMainActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NotificationMainActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface NotificationMainActivitySubcomponent extends AndroidInjector<NotificationMainActivity> {
    /**
     * The factory's create method takes the NotificationMainActivity to inject and returns the
     * injector for it. The instance is also bound inside the subcomponent, so its other bindings
     * can depend on it.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NotificationMainActivity> {}
  }
}

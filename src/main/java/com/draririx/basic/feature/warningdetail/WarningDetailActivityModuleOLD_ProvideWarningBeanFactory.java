package com.draririx.basic.feature.warningdetail;

import com.draririx.networkrequest.models.res.bean.WarningBean;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies the named WarningBean taken from the activity. This binding is nullable, so no null
 * check is made.
 */
@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@ScopeMetadata
public final class WarningDetailActivityModuleOLD_ProvideWarningBeanFactory implements Factory<WarningBean> {
  private final WarningDetailActivityModuleOLD module;

  private final Provider<WarningDetailActivityOLD> activityProvider;

  public WarningDetailActivityModuleOLD_ProvideWarningBeanFactory(
      WarningDetailActivityModuleOLD module, Provider<WarningDetailActivityOLD> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  @Nullable
  public WarningBean get() {
    // A fresh activity reference is requested on each call, so the bean reflects the activity's
    // state at that moment.
    return provideWarningBean(module, activityProvider.get());
  }

  public static WarningDetailActivityModuleOLD_ProvideWarningBeanFactory create(
      WarningDetailActivityModuleOLD module, Provider<WarningDetailActivityOLD> activityProvider) {
    return new WarningDetailActivityModuleOLD_ProvideWarningBeanFactory(module, activityProvider);
  }

  @Nullable
  public static WarningBean provideWarningBean(WarningDetailActivityModuleOLD instance,
      WarningDetailActivityOLD activity) {
    // May return null; consumers such as the view model factory receive that null as it is.
    return instance.provideWarningBean(activity);
  }
}

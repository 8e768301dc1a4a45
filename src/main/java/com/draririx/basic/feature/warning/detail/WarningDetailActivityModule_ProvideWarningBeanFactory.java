/*
 * Dagger factory that supplies the named WarningBean for the warning detail screen by passing the
 * activity from its provider to the module's provideWarningBean.
 */
package com.draririx.basic.feature.warning.detail;

import com.draririx.networkrequest.models.res.bean.WarningBean;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class WarningDetailActivityModule_ProvideWarningBeanFactory implements Factory<WarningBean> {
  private final WarningDetailActivityModule module;

  private final Provider<WarningDetailActivity> activityProvider;

  public WarningDetailActivityModule_ProvideWarningBeanFactory(WarningDetailActivityModule module,
      Provider<WarningDetailActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  @Nullable
  public WarningBean get() {
    return provideWarningBean(module, activityProvider.get());
  }

  public static WarningDetailActivityModule_ProvideWarningBeanFactory create(
      WarningDetailActivityModule module, Provider<WarningDetailActivity> activityProvider) {
    return new WarningDetailActivityModule_ProvideWarningBeanFactory(module, activityProvider);
  }

  @Nullable
  public static WarningBean provideWarningBean(WarningDetailActivityModule instance,
      WarningDetailActivity activity) {
    // Unlike the other module factories here, the result is not null-checked, so a null bean is
    // passed through to whoever asks for it.
    return instance.provideWarningBean(activity);
  }
}

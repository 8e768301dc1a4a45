/*
 * Dagger factory for the CompositeDisposable binding: get delegates to the static method, which
 * calls the module's provideCompositeDisposableLifecycle and throws if the module returns null.
 * The scope metadata records the activity scope; caching a single instance per scope is left to
 * the component, because this factory calls the module on every get.
 */
package com.draririx.basic.feature.warningdetail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.disposables.CompositeDisposable;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("com.draririx.basic.injection.scope.ActivityScope")
public final class WarningDetailActivityModuleOLD_ProvideCompositeDisposableLifecycleFactory implements Factory<CompositeDisposable> {
  private final WarningDetailActivityModuleOLD module;

  public WarningDetailActivityModuleOLD_ProvideCompositeDisposableLifecycleFactory(
      WarningDetailActivityModuleOLD module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return provideCompositeDisposableLifecycle(module);
  }

  public static WarningDetailActivityModuleOLD_ProvideCompositeDisposableLifecycleFactory create(
      WarningDetailActivityModuleOLD module) {
    return new WarningDetailActivityModuleOLD_ProvideCompositeDisposableLifecycleFactory(module);
  }

  public static CompositeDisposable provideCompositeDisposableLifecycle(
      WarningDetailActivityModuleOLD instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCompositeDisposableLifecycle());
  }
}

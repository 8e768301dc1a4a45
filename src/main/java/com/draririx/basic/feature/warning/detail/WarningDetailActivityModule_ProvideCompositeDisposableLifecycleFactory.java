/*
 * Dagger factory that supplies the CompositeDisposable for the warning detail screen by calling
 * the module's provideCompositeDisposableLifecycle; get() and the static method share that one
 * path.
 */
package com.draririx.basic.feature.warning.detail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Records the activity scope, but this factory calls the module on every get(), so one instance
 * per scope relies on the component caching it.
 */
@ScopeMetadata("com.draririx.basic.injection.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class WarningDetailActivityModule_ProvideCompositeDisposableLifecycleFactory implements Factory<CompositeDisposable> {
  private final WarningDetailActivityModule module;

  public WarningDetailActivityModule_ProvideCompositeDisposableLifecycleFactory(
      WarningDetailActivityModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return provideCompositeDisposableLifecycle(module);
  }

  public static WarningDetailActivityModule_ProvideCompositeDisposableLifecycleFactory create(
      WarningDetailActivityModule module) {
    return new WarningDetailActivityModule_ProvideCompositeDisposableLifecycleFactory(module);
  }

  public static CompositeDisposable provideCompositeDisposableLifecycle(
      WarningDetailActivityModule instance) {
    // A null return from the module throws here rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideCompositeDisposableLifecycle());
  }
}

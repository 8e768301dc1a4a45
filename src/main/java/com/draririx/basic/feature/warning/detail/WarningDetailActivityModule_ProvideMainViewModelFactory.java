/*
 * Dagger factory that supplies a plain ViewModel by first obtaining a WarningDetailViewModel from
 * its provider and then handing it to the module's provideMainViewModel.
 */
package com.draririx.basic.feature.warning.detail;

import androidx.lifecycle.ViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * No scope is recorded, so each get() asks the provider again and calls the module again.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class WarningDetailActivityModule_ProvideMainViewModelFactory implements Factory<ViewModel> {
  private final WarningDetailActivityModule module;

  /**
   * Queried once per get(), and its result is passed on unchanged to the module.
   */
  private final Provider<WarningDetailViewModel> viewModelProvider;

  public WarningDetailActivityModule_ProvideMainViewModelFactory(WarningDetailActivityModule module,
      Provider<WarningDetailViewModel> viewModelProvider) {
    this.module = module;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public ViewModel get() {
    return provideMainViewModel(module, viewModelProvider.get());
  }

  public static WarningDetailActivityModule_ProvideMainViewModelFactory create(
      WarningDetailActivityModule module, Provider<WarningDetailViewModel> viewModelProvider) {
    return new WarningDetailActivityModule_ProvideMainViewModelFactory(module, viewModelProvider);
  }

  public static ViewModel provideMainViewModel(WarningDetailActivityModule instance,
      WarningDetailViewModel viewModel) {
    // A null result from the module throws instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideMainViewModel(viewModel));
  }
}

package com.draririx.basic.feature.warningdetail;

import androidx.lifecycle.ViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Hands a WarningDetailViewModelOLD to the module, which exposes it as a plain ViewModel binding.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class WarningDetailActivityModuleOLD_ProvideMainViewModelFactory implements Factory<ViewModel> {
  private final WarningDetailActivityModuleOLD module;

  private final Provider<WarningDetailViewModelOLD> viewModelProvider;

  public WarningDetailActivityModuleOLD_ProvideMainViewModelFactory(
      WarningDetailActivityModuleOLD module, Provider<WarningDetailViewModelOLD> viewModelProvider) {
    this.module = module;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public ViewModel get() {
    // A fresh view model is drawn from the provider on every get(); the binding itself has no
    // scope.
    return provideMainViewModel(module, viewModelProvider.get());
  }

  public static WarningDetailActivityModuleOLD_ProvideMainViewModelFactory create(
      WarningDetailActivityModuleOLD module, Provider<WarningDetailViewModelOLD> viewModelProvider) {
    return new WarningDetailActivityModuleOLD_ProvideMainViewModelFactory(module, viewModelProvider);
  }

  public static ViewModel provideMainViewModel(WarningDetailActivityModuleOLD instance,
      WarningDetailViewModelOLD viewModel) {
    // A null return from the module throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideMainViewModel(viewModel));
  }
}

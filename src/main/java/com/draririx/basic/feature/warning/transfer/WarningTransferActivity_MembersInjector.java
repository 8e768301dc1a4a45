/*
 * Dagger members injector for WarningTransferActivity. It holds a Provider of Navigator, and on
 * injectMembers it takes one instance from it and writes it into the activity's package-visible
 * navigator field. The static create and injectNavigator methods let generated components build
 * the injector or set the field directly.
 */
package com.draririx.basic.feature.warning.transfer;

import com.draririx.basic.common.Navigator;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class WarningTransferActivity_MembersInjector implements MembersInjector<WarningTransferActivity> {
  private final Provider<Navigator> navigatorProvider;

  public WarningTransferActivity_MembersInjector(Provider<Navigator> navigatorProvider) {
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<WarningTransferActivity> create(
      Provider<Navigator> navigatorProvider) {
    return new WarningTransferActivity_MembersInjector(navigatorProvider);
  }

  @Override
  public void injectMembers(WarningTransferActivity instance) {
    // Calls get() on every injection; whether that yields a new or a shared Navigator depends on
    // how the provider is scoped.
    injectNavigator(instance, navigatorProvider.get());
  }

  @InjectedFieldSignature("com.draririx.basic.feature.warning.transfer.WarningTransferActivity.navigator")
  public static void injectNavigator(WarningTransferActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}

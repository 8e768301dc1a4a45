/*
 * Dagger-generated member injector that fills the activity's navigator and prefs fields from
 * providers. injectMembers fetches one value from each provider and hands it to a static setter
 * that assigns the field directly. The static setters can also be called alone.
 */
package com.draririx.basic.feature.warning.trigger;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class WarningTriggerActivity_MembersInjector implements MembersInjector<WarningTriggerActivity> {
  private final Provider<Navigator> navigatorProvider;

  private final Provider<Preferences> prefsProvider;

  public WarningTriggerActivity_MembersInjector(Provider<Navigator> navigatorProvider,
      Provider<Preferences> prefsProvider) {
    this.navigatorProvider = navigatorProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<WarningTriggerActivity> create(
      Provider<Navigator> navigatorProvider, Provider<Preferences> prefsProvider) {
    return new WarningTriggerActivity_MembersInjector(navigatorProvider, prefsProvider);
  }

  @Override
  public void injectMembers(WarningTriggerActivity instance) {
    // Each call fetches fresh values, navigator first and then prefs.
    injectNavigator(instance, navigatorProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  @InjectedFieldSignature("com.draririx.basic.feature.warning.trigger.WarningTriggerActivity.navigator")
  public static void injectNavigator(WarningTriggerActivity instance, Navigator navigator) {
    // Direct field writes; the target fields are package-private.
    instance.navigator = navigator;
  }

  @InjectedFieldSignature("com.draririx.basic.feature.warning.trigger.WarningTriggerActivity.prefs")
  public static void injectPrefs(WarningTriggerActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }
}

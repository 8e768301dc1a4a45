/*
 * Dagger members injector that fills the prefs field of KddNotificationMonitorService with a
 * Preferences value taken from a Provider.
 */
package com.draririx.tixingbao.service;

import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class KddNotificationMonitorService_MembersInjector implements MembersInjector<KddNotificationMonitorService> {
  private final Provider<Preferences> prefsProvider;

  public KddNotificationMonitorService_MembersInjector(Provider<Preferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<KddNotificationMonitorService> create(
      Provider<Preferences> prefsProvider) {
    return new KddNotificationMonitorService_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(KddNotificationMonitorService instance) {
    // A value is requested from the provider on every call, so whether instances share one
    // Preferences depends on the provider's binding.
    injectPrefs(instance, prefsProvider.get());
  }

  // The field is written directly rather than through a setter, so prefs must stay non-private and
  // visible from this package, or this assignment stops compiling.
  @InjectedFieldSignature("com.draririx.tixingbao.service.KddNotificationMonitorService.prefs")
  public static void injectPrefs(KddNotificationMonitorService instance, Preferences prefs) {
    instance.prefs = prefs;
  }
}

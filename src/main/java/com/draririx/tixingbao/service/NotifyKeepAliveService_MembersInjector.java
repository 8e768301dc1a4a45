/*
 * Dagger members injector that assigns a Preferences obtained from a Provider to the prefs field
 * of NotifyKeepAliveService.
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
public final class NotifyKeepAliveService_MembersInjector implements MembersInjector<NotifyKeepAliveService> {
  private final Provider<Preferences> prefsProvider;

  public NotifyKeepAliveService_MembersInjector(Provider<Preferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<NotifyKeepAliveService> create(Provider<Preferences> prefsProvider) {
    return new NotifyKeepAliveService_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(NotifyKeepAliveService instance) {
    // Calls the provider each time members are injected and hands the result to injectPrefs.
    injectPrefs(instance, prefsProvider.get());
  }

  // The direct field assignment needs prefs to remain non-private and in the same package;
  // renaming or hiding it breaks this class.
  @InjectedFieldSignature("com.draririx.tixingbao.service.NotifyKeepAliveService.prefs")
  public static void injectPrefs(NotifyKeepAliveService instance, Preferences prefs) {
    instance.prefs = prefs;
  }
}

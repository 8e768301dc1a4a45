/*
 * Dagger member injector that fills OVSmsService.prefs. injectMembers takes one Preferences from
 * the provider per call and hands it to the static injectPrefs, which assigns the package-private
 * field directly.
 */
package com.draririx.tixingbao;

import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class OVSmsService_MembersInjector implements MembersInjector<OVSmsService> {
  private final Provider<Preferences> prefsProvider;

  public OVSmsService_MembersInjector(Provider<Preferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<OVSmsService> create(Provider<Preferences> prefsProvider) {
    return new OVSmsService_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(OVSmsService instance) {
    // Calls the provider on every injection; whether the same instance comes back depends on its
    // binding.
    injectPrefs(instance, prefsProvider.get());
  }

  @InjectedFieldSignature("com.draririx.tixingbao.OVSmsService.prefs")
  public static void injectPrefs(OVSmsService instance, Preferences prefs) {
    instance.prefs = prefs;
  }
}

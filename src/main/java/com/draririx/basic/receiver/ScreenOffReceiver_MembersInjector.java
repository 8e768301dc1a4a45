/*
 * Fills the prefs field of a ScreenOffReceiver with a Preferences object taken from a Provider.
 * The constructor, or create, stores the provider. Each injectMembers call asks it for a value and
 * hands that value to injectPrefs, which assigns the field directly.
 */
package com.draririx.basic.receiver;

import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScreenOffReceiver_MembersInjector implements MembersInjector<ScreenOffReceiver> {
  private final Provider<Preferences> prefsProvider;

  public ScreenOffReceiver_MembersInjector(Provider<Preferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<ScreenOffReceiver> create(Provider<Preferences> prefsProvider) {
    return new ScreenOffReceiver_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(ScreenOffReceiver instance) {
    // The provider's get() is called on every injection, so whether separate receivers share one
    // Preferences depends on how that provider is scoped.
    injectPrefs(instance, prefsProvider.get());
  }

  @InjectedFieldSignature("com.draririx.basic.receiver.ScreenOffReceiver.prefs")
  public static void injectPrefs(ScreenOffReceiver instance, Preferences prefs) {
    instance.prefs = prefs;
  }
}

/*
 * Sets PosterActivity's prefs field from a stored Preferences provider. injectMembers asks the
 * provider for a value on each call and writes it through injectPrefs, which can also be called on
 * its own.
 */
package com.draririx.tixingbao.activities;

import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class PosterActivity_MembersInjector implements MembersInjector<PosterActivity> {
  private final Provider<Preferences> prefsProvider;

  public PosterActivity_MembersInjector(Provider<Preferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<PosterActivity> create(Provider<Preferences> prefsProvider) {
    return new PosterActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(PosterActivity instance) {
    // The provider's value is assigned without a null check, and PosterActivity reads it right
    // after injection.
    injectPrefs(instance, prefsProvider.get());
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.PosterActivity.prefs")
  public static void injectPrefs(PosterActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }
}

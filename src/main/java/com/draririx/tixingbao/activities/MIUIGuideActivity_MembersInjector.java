/*
 * Gives MIUIGuideActivity its prefs and navigator through Dagger. create stores the two providers.
 * injectMembers asks each provider for a value and writes it to the activity's field through the
 * matching static setter.
 */
package com.draririx.tixingbao.activities;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class MIUIGuideActivity_MembersInjector implements MembersInjector<MIUIGuideActivity> {
  private final Provider<Preferences> prefsProvider;

  private final Provider<Navigator> navigatorProvider;

  public MIUIGuideActivity_MembersInjector(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider) {
    this.prefsProvider = prefsProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<MIUIGuideActivity> create(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider) {
    return new MIUIGuideActivity_MembersInjector(prefsProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(MIUIGuideActivity instance) {
    // Prefs is written before navigator, and neither setter depends on the other. If the navigator
    // provider throws, prefs has already been set and navigator has not.
    injectPrefs(instance, prefsProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.MIUIGuideActivity.prefs")
  public static void injectPrefs(MIUIGuideActivity instance, Preferences prefs) {
    // This is a plain field write, so the activity field must stay non-private and visible from
    // this package.
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.MIUIGuideActivity.navigator")
  public static void injectNavigator(MIUIGuideActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}

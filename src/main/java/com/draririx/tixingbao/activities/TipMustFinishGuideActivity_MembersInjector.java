/*
 * Dagger-generated injector that fills the activity's prefs and navigator fields. injectMembers
 * asks each Provider for an instance and assigns it through the static inject methods, which write
 * the package-private fields directly.
 */
package com.draririx.tixingbao.activities;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class TipMustFinishGuideActivity_MembersInjector implements MembersInjector<TipMustFinishGuideActivity> {
  private final Provider<Preferences> prefsProvider;

  private final Provider<Navigator> navigatorProvider;

  public TipMustFinishGuideActivity_MembersInjector(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider) {
    this.prefsProvider = prefsProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<TipMustFinishGuideActivity> create(
      Provider<Preferences> prefsProvider, Provider<Navigator> navigatorProvider) {
    return new TipMustFinishGuideActivity_MembersInjector(prefsProvider, navigatorProvider);
  }

  /**
   * Calls get() once on each provider per injection; whether a new or a shared object comes back
   * depends on that provider.
   */
  @Override
  public void injectMembers(TipMustFinishGuideActivity instance) {
    injectPrefs(instance, prefsProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  /**
   * Static and public, so a single field can be set without an injector instance; the direct write
   * needs the field to be non-private and in this package.
   */
  @InjectedFieldSignature("com.draririx.tixingbao.activities.TipMustFinishGuideActivity.prefs")
  public static void injectPrefs(TipMustFinishGuideActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.TipMustFinishGuideActivity.navigator")
  public static void injectNavigator(TipMustFinishGuideActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}

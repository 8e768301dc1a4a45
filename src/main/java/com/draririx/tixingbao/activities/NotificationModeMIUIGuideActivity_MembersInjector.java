/*
 * Fills NotificationModeMIUIGuideActivity's prefs and navigator fields. The constructor, or
 * create, keeps one provider for each field. injectMembers asks both providers for values and
 * assigns them through the static helpers, prefs first. The helpers write the fields directly, so
 * those fields must stay package-visible.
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
public final class NotificationModeMIUIGuideActivity_MembersInjector implements MembersInjector<NotificationModeMIUIGuideActivity> {
  private final Provider<Preferences> prefsProvider;

  private final Provider<Navigator> navigatorProvider;

  public NotificationModeMIUIGuideActivity_MembersInjector(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider) {
    this.prefsProvider = prefsProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<NotificationModeMIUIGuideActivity> create(
      Provider<Preferences> prefsProvider, Provider<Navigator> navigatorProvider) {
    return new NotificationModeMIUIGuideActivity_MembersInjector(prefsProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(NotificationModeMIUIGuideActivity instance) {
    // Each call asks both providers again and assigns their results without null checks.
    injectPrefs(instance, prefsProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  /**
   * Usable alone to set only prefs; the signature string must match the field it writes.
   */
  @InjectedFieldSignature("com.draririx.tixingbao.activities.NotificationModeMIUIGuideActivity.prefs")
  public static void injectPrefs(NotificationModeMIUIGuideActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.NotificationModeMIUIGuideActivity.navigator")
  public static void injectNavigator(NotificationModeMIUIGuideActivity instance,
      Navigator navigator) {
    instance.navigator = navigator;
  }
}

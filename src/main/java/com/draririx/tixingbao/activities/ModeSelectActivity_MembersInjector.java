/*
 * Injects the Context, Preferences and Navigator that ModeSelectActivity uses in onCreate. create
 * stores one provider per dependency. injectMembers fetches a value from each, in the order
 * context, prefs, navigator, and assigns it through that field's static setter.
 */
package com.draririx.tixingbao.activities;

import android.content.Context;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class ModeSelectActivity_MembersInjector implements MembersInjector<ModeSelectActivity> {
  /**
   * The context comes from whatever the binding supplies, so it need not be the activity itself.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Preferences> prefsProvider;

  private final Provider<Navigator> navigatorProvider;

  public ModeSelectActivity_MembersInjector(Provider<Context> contextProvider,
      Provider<Preferences> prefsProvider, Provider<Navigator> navigatorProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<ModeSelectActivity> create(Provider<Context> contextProvider,
      Provider<Preferences> prefsProvider, Provider<Navigator> navigatorProvider) {
    return new ModeSelectActivity_MembersInjector(contextProvider, prefsProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(ModeSelectActivity instance) {
    // All three fields must be set before ModeSelectActivity writes the mode preference, which is
    // why its inject call comes before that write in onCreate.
    injectContext(instance, contextProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.ModeSelectActivity.context")
  public static void injectContext(ModeSelectActivity instance, Context context) {
    instance.context = context;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.ModeSelectActivity.prefs")
  public static void injectPrefs(ModeSelectActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.ModeSelectActivity.navigator")
  public static void injectNavigator(ModeSelectActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}

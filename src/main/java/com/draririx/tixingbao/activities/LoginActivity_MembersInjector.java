/*
 * Sets LoginActivity's prefs and navigator fields from Dagger providers. create wraps the two
 * providers in an injector. injectMembers takes one value from each provider and passes it to that
 * field's static setter, which assigns it directly.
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
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<Preferences> prefsProvider;

  private final Provider<Navigator> navigatorProvider;

  public LoginActivity_MembersInjector(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider) {
    this.prefsProvider = prefsProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider) {
    return new LoginActivity_MembersInjector(prefsProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Each call pulls values from the providers again. Whether these are new objects or shared
    // ones depends on how each binding is scoped.
    injectPrefs(instance, prefsProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.LoginActivity.prefs")
  public static void injectPrefs(LoginActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.LoginActivity.navigator")
  public static void injectNavigator(LoginActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}

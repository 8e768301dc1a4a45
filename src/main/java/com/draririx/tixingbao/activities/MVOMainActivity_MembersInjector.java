/*
 * Supplies MVOMainActivity with prefs, navigator and a PermissionManager. create builds an
 * injector around three providers. Each injectMembers call reads one value from every provider and
 * stores it through that field's static setter, in the order prefs, navigator, permissionManager.
 */
package com.draririx.tixingbao.activities;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.manager.PermissionManager;
import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class MVOMainActivity_MembersInjector implements MembersInjector<MVOMainActivity> {
  private final Provider<Preferences> prefsProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * This provider is held like the other two. Nothing is resolved until injectMembers runs, so
   * constructing the injector does not obtain a PermissionManager.
   */
  private final Provider<PermissionManager> permissionManagerProvider;

  public MVOMainActivity_MembersInjector(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider,
      Provider<PermissionManager> permissionManagerProvider) {
    this.prefsProvider = prefsProvider;
    this.navigatorProvider = navigatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  public static MembersInjector<MVOMainActivity> create(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider,
      Provider<PermissionManager> permissionManagerProvider) {
    return new MVOMainActivity_MembersInjector(prefsProvider, navigatorProvider, permissionManagerProvider);
  }

  @Override
  public void injectMembers(MVOMainActivity instance) {
    injectPrefs(instance, prefsProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    // If this provider fails, prefs and navigator are already set, while permissionManager keeps
    // its previous value.
    injectPermissionManager(instance, permissionManagerProvider.get());
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.MVOMainActivity.prefs")
  public static void injectPrefs(MVOMainActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.MVOMainActivity.navigator")
  public static void injectNavigator(MVOMainActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.MVOMainActivity.permissionManager")
  public static void injectPermissionManager(MVOMainActivity instance,
      PermissionManager permissionManager) {
    instance.permissionManager = permissionManager;
  }
}

/*
 * Dagger-generated injector for VOGuideActivity that sets its prefs, navigator and
 * permissionManager fields. Each of the three providers is asked once per injectMembers call, in
 * field order, and the result is assigned through the matching static method. The static methods
 * write the activity's fields directly, so those fields must stay non-private and visible from
 * this package.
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

@DaggerGenerated
@QualifierMetadata
public final class VOGuideActivity_MembersInjector implements MembersInjector<VOGuideActivity> {
  private final Provider<Preferences> prefsProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  public VOGuideActivity_MembersInjector(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider,
      Provider<PermissionManager> permissionManagerProvider) {
    this.prefsProvider = prefsProvider;
    this.navigatorProvider = navigatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  /**
   * Equivalent to the constructor; it only stores the three providers and resolves nothing until
   * injectMembers runs.
   */
  public static MembersInjector<VOGuideActivity> create(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider, Provider<PermissionManager> permissionManagerProvider) {
    return new VOGuideActivity_MembersInjector(prefsProvider, navigatorProvider, permissionManagerProvider);
  }

  @Override
  public void injectMembers(VOGuideActivity instance) {
    // The order is prefs, navigator, then permissionManager; a provider that throws leaves the
    // later fields unset.
    injectPrefs(instance, prefsProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectPermissionManager(instance, permissionManagerProvider.get());
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.VOGuideActivity.prefs")
  public static void injectPrefs(VOGuideActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.VOGuideActivity.navigator")
  public static void injectNavigator(VOGuideActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.VOGuideActivity.permissionManager")
  public static void injectPermissionManager(VOGuideActivity instance,
      PermissionManager permissionManager) {
    instance.permissionManager = permissionManager;
  }
}

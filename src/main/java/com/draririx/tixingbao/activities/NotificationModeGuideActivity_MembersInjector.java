/*
 * Fills the three injectable fields of NotificationModeGuideActivity from providers kept since
 * construction. injectMembers asks each provider for a value and assigns it through a static
 * helper, in the order prefs, navigator, permission manager. The helpers write the fields
 * directly, so the activity must keep them package-visible and named as in the signature strings.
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
public final class NotificationModeGuideActivity_MembersInjector implements MembersInjector<NotificationModeGuideActivity> {
  /**
   * Providers, not values, are stored, so a new value is requested on each injectMembers call.
   */
  private final Provider<Preferences> prefsProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  public NotificationModeGuideActivity_MembersInjector(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider,
      Provider<PermissionManager> permissionManagerProvider) {
    this.prefsProvider = prefsProvider;
    this.navigatorProvider = navigatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  public static MembersInjector<NotificationModeGuideActivity> create(
      Provider<Preferences> prefsProvider, Provider<Navigator> navigatorProvider,
      Provider<PermissionManager> permissionManagerProvider) {
    return new NotificationModeGuideActivity_MembersInjector(prefsProvider, navigatorProvider, permissionManagerProvider);
  }

  @Override
  public void injectMembers(NotificationModeGuideActivity instance) {
    // Values are assigned without null checks; changing this order changes only which provider is
    // asked first.
    injectPrefs(instance, prefsProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectPermissionManager(instance, permissionManagerProvider.get());
  }

  /**
   * Can be called alone to set just prefs; the signature string must match the field written.
   */
  @InjectedFieldSignature("com.draririx.tixingbao.activities.NotificationModeGuideActivity.prefs")
  public static void injectPrefs(NotificationModeGuideActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.NotificationModeGuideActivity.navigator")
  public static void injectNavigator(NotificationModeGuideActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.NotificationModeGuideActivity.permissionManager")
  public static void injectPermissionManager(NotificationModeGuideActivity instance,
      PermissionManager permissionManager) {
    instance.permissionManager = permissionManager;
  }
}

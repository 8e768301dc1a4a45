/*
 * Fills the four injectable fields of NotificationMainActivity from providers. The constructor, or
 * create, stores one provider per field. injectMembers then asks each provider for a value and
 * assigns it through the static inject helpers, in the order prefs, navigator, permission manager,
 * contact repository. The helpers write the activity's fields directly, so those fields must stay
 * visible to this package and keep the names given in the signature strings.
 */
package com.draririx.tixingbao.activities;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.manager.PermissionManager;
import com.draririx.basic.repository.ContactRepository;
import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class NotificationMainActivity_MembersInjector implements MembersInjector<NotificationMainActivity> {
  /**
   * Providers are kept instead of values, so each injectMembers call asks them again; whether the
   * same object comes back depends on how the provider is scoped.
   */
  private final Provider<Preferences> prefsProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  public NotificationMainActivity_MembersInjector(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider, Provider<PermissionManager> permissionManagerProvider,
      Provider<ContactRepository> contactRepositoryProvider) {
    this.prefsProvider = prefsProvider;
    this.navigatorProvider = navigatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
  }

  /**
   * Static factory that does the same as the constructor, with the providers in the same order.
   */
  public static MembersInjector<NotificationMainActivity> create(
      Provider<Preferences> prefsProvider, Provider<Navigator> navigatorProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<ContactRepository> contactRepositoryProvider) {
    return new NotificationMainActivity_MembersInjector(prefsProvider, navigatorProvider, permissionManagerProvider, contactRepositoryProvider);
  }

  @Override
  public void injectMembers(NotificationMainActivity instance) {
    // There are no null checks here: whatever a provider returns, null included, is assigned as it
    // is.
    injectPrefs(instance, prefsProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectPermissionManager(instance, permissionManagerProvider.get());
    injectContactRepository(instance, contactRepositoryProvider.get());
  }

  /**
   * The signature string names the field this helper writes and must match it; each helper can
   * also be called on its own to set a single field.
   */
  @InjectedFieldSignature("com.draririx.tixingbao.activities.NotificationMainActivity.prefs")
  public static void injectPrefs(NotificationMainActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.NotificationMainActivity.navigator")
  public static void injectNavigator(NotificationMainActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.NotificationMainActivity.permissionManager")
  public static void injectPermissionManager(NotificationMainActivity instance,
      PermissionManager permissionManager) {
    instance.permissionManager = permissionManager;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.NotificationMainActivity.contactRepository")
  public static void injectContactRepository(NotificationMainActivity instance,
      ContactRepository contactRepository) {
    instance.contactRepository = contactRepository;
  }
}

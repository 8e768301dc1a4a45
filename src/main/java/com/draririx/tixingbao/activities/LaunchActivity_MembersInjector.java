/*
 * Fills LaunchActivity's three injected fields from Dagger providers. A component builds one
 * injector through create, with one provider per dependency, and then calls injectMembers on an
 * activity. That call takes one value from each provider and passes it to the matching static
 * setter. The setters assign the fields directly, so a caller that already holds the values can
 * also use them.
 */
package com.draririx.tixingbao.activities;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.manager.FileManagerImpl;
import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {
  /**
   * Each injection makes one get call. Whether the same Preferences object comes back every time
   * depends on the provider's binding, not on this class.
   */
  private final Provider<Preferences> prefsProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<FileManagerImpl> fileManagerProvider;

  public LaunchActivity_MembersInjector(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider, Provider<FileManagerImpl> fileManagerProvider) {
    this.prefsProvider = prefsProvider;
    this.navigatorProvider = navigatorProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  public static MembersInjector<LaunchActivity> create(Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider, Provider<FileManagerImpl> fileManagerProvider) {
    return new LaunchActivity_MembersInjector(prefsProvider, navigatorProvider, fileManagerProvider);
  }

  @Override
  public void injectMembers(LaunchActivity instance) {
    // The fields are set in the order prefs, navigator, fileManager. No setter reads another
    // field, so the order does not change the result.
    injectPrefs(instance, prefsProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectFileManager(instance, fileManagerProvider.get());
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.LaunchActivity.prefs")
  public static void injectPrefs(LaunchActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.LaunchActivity.navigator")
  public static void injectNavigator(LaunchActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  @InjectedFieldSignature("com.draririx.tixingbao.activities.LaunchActivity.fileManager")
  public static void injectFileManager(LaunchActivity instance, FileManagerImpl fileManager) {
    instance.fileManager = fileManager;
  }
}

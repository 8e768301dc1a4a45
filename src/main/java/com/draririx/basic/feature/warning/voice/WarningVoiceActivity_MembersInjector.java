/*
 * Dagger member injector that fills WarningVoiceActivity's fileManager field from a Provider; the
 * field is assigned directly, which needs it to be non-private.
 */
package com.draririx.basic.feature.warning.voice;

import com.draririx.basic.manager.FileManagerImpl;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class WarningVoiceActivity_MembersInjector implements MembersInjector<WarningVoiceActivity> {
  private final Provider<FileManagerImpl> fileManagerProvider;

  public WarningVoiceActivity_MembersInjector(Provider<FileManagerImpl> fileManagerProvider) {
    this.fileManagerProvider = fileManagerProvider;
  }

  public static MembersInjector<WarningVoiceActivity> create(
      Provider<FileManagerImpl> fileManagerProvider) {
    return new WarningVoiceActivity_MembersInjector(fileManagerProvider);
  }

  @Override
  public void injectMembers(WarningVoiceActivity instance) {
    // Asks the provider for a value on every injection, so the instance depends on how the
    // component scopes FileManagerImpl.
    injectFileManager(instance, fileManagerProvider.get());
  }

  /**
   * Static, so generated components can assign the field without creating an injector.
   */
  @InjectedFieldSignature("com.draririx.basic.feature.warning.voice.WarningVoiceActivity.fileManager")
  public static void injectFileManager(WarningVoiceActivity instance, FileManagerImpl fileManager) {
    instance.fileManager = fileManager;
  }
}

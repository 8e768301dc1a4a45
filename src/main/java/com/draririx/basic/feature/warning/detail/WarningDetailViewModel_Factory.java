/*
 * Dagger factory that builds a new WarningDetailViewModel on every get(). get() pulls one value
 * from each of its seven providers and passes them, in constructor order, to newInstance.
 * newInstance is also public, so generated code can construct the view model from values it
 * already has.
 */
package com.draririx.basic.feature.warning.detail;

import android.content.Context;

import com.draririx.basic.manager.FileManagerImpl;
import com.draririx.basic.repository.ContactRepository;
import com.draririx.basic.repository.ConversationRepository;
import com.draririx.basic.util.PhoneNumberUtils;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.bean.WarningBean;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class WarningDetailViewModel_Factory implements Factory<WarningDetailViewModel> {
  private final Provider<Context> contextProvider;

  /**
   * Read on every get(), so each view model gets whatever bean the provider returns at that
   * moment, not one fixed when the factory was made.
   */
  private final Provider<WarningBean> initBeanProvider;

  private final Provider<ContactRepository> contactRepoProvider;

  private final Provider<ConversationRepository> conversationRepoProvider;

  private final Provider<PhoneNumberUtils> phoneNumberUtilsProvider;

  private final Provider<FileManagerImpl> fileManagerProvider;

  private final Provider<Preferences> prefsProvider;

  public WarningDetailViewModel_Factory(Provider<Context> contextProvider,
      Provider<WarningBean> initBeanProvider, Provider<ContactRepository> contactRepoProvider,
      Provider<ConversationRepository> conversationRepoProvider,
      Provider<PhoneNumberUtils> phoneNumberUtilsProvider,
      Provider<FileManagerImpl> fileManagerProvider, Provider<Preferences> prefsProvider) {
    this.contextProvider = contextProvider;
    this.initBeanProvider = initBeanProvider;
    this.contactRepoProvider = contactRepoProvider;
    this.conversationRepoProvider = conversationRepoProvider;
    this.phoneNumberUtilsProvider = phoneNumberUtilsProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public WarningDetailViewModel get() {
    // Java evaluates these get() calls left to right, so providers are asked in field order, and a
    // provider that throws stops construction before the constructor runs.
    return newInstance(contextProvider.get(), initBeanProvider.get(), contactRepoProvider.get(), conversationRepoProvider.get(), phoneNumberUtilsProvider.get(), fileManagerProvider.get(), prefsProvider.get());
  }

  public static WarningDetailViewModel_Factory create(Provider<Context> contextProvider,
      Provider<WarningBean> initBeanProvider, Provider<ContactRepository> contactRepoProvider,
      Provider<ConversationRepository> conversationRepoProvider,
      Provider<PhoneNumberUtils> phoneNumberUtilsProvider,
      Provider<FileManagerImpl> fileManagerProvider, Provider<Preferences> prefsProvider) {
    return new WarningDetailViewModel_Factory(contextProvider, initBeanProvider, contactRepoProvider, conversationRepoProvider, phoneNumberUtilsProvider, fileManagerProvider, prefsProvider);
  }

  public static WarningDetailViewModel newInstance(Context context, WarningBean initBean,
      ContactRepository contactRepo, ConversationRepository conversationRepo,
      PhoneNumberUtils phoneNumberUtils, FileManagerImpl fileManager, Preferences prefs) {
    // No null check is applied here, and the arguments go to the constructor as received.
    return new WarningDetailViewModel(context, initBean, contactRepo, conversationRepo, phoneNumberUtils, fileManager, prefs);
  }
}

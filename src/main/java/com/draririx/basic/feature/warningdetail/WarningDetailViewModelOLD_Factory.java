/*
 * Dagger factory that builds a WarningDetailViewModelOLD from six providers for the context, the
 * initial WarningBean, the contact and conversation repositories, the phone number utilities and
 * the file manager. With no scope recorded, each get resolves every provider and creates a new
 * view model. The qualifier metadata records a @Named qualifier on one of these dependencies.
 */
package com.draririx.basic.feature.warningdetail;

import android.content.Context;

import com.draririx.basic.manager.FileManagerImpl;
import com.draririx.basic.repository.ContactRepository;
import com.draririx.basic.repository.ConversationRepository;
import com.draririx.basic.util.PhoneNumberUtils;
import com.draririx.networkrequest.models.res.bean.WarningBean;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class WarningDetailViewModelOLD_Factory implements Factory<WarningDetailViewModelOLD> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the view model's initial bean, which may be null if it is bound to a nullable
   * provider.
   */
  private final Provider<WarningBean> initBeanProvider;

  private final Provider<ContactRepository> contactRepoProvider;

  private final Provider<ConversationRepository> conversationRepoProvider;

  private final Provider<PhoneNumberUtils> phoneNumberUtilsProvider;

  private final Provider<FileManagerImpl> fileManagerProvider;

  public WarningDetailViewModelOLD_Factory(Provider<Context> contextProvider,
      Provider<WarningBean> initBeanProvider,
      Provider<ContactRepository> contactRepoProvider,
      Provider<ConversationRepository> conversationRepoProvider,
      Provider<PhoneNumberUtils> phoneNumberUtilsProvider,
      Provider<FileManagerImpl> fileManagerProvider) {
    this.contextProvider = contextProvider;
    this.initBeanProvider = initBeanProvider;
    this.contactRepoProvider = contactRepoProvider;
    this.conversationRepoProvider = conversationRepoProvider;
    this.phoneNumberUtilsProvider = phoneNumberUtilsProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public WarningDetailViewModelOLD get() {
    // The providers are read in constructor order, and newInstance passes their values on
    // positionally.
    return newInstance(contextProvider.get(), initBeanProvider.get(), contactRepoProvider.get(), conversationRepoProvider.get(), phoneNumberUtilsProvider.get(), fileManagerProvider.get());
  }

  public static WarningDetailViewModelOLD_Factory create(Provider<Context> contextProvider,
      Provider<WarningBean> initBeanProvider,
      Provider<ContactRepository> contactRepoProvider,
      Provider<ConversationRepository> conversationRepoProvider,
      Provider<PhoneNumberUtils> phoneNumberUtilsProvider,
      Provider<FileManagerImpl> fileManagerProvider) {
    return new WarningDetailViewModelOLD_Factory(contextProvider, initBeanProvider, contactRepoProvider, conversationRepoProvider, phoneNumberUtilsProvider, fileManagerProvider);
  }

  /**
   * Static, so generated components can build the view model from values they already hold.
   */
  public static WarningDetailViewModelOLD newInstance(Context context, WarningBean initBean,
      ContactRepository contactRepo, ConversationRepository conversationRepo,
      PhoneNumberUtils phoneNumberUtils, FileManagerImpl fileManager) {
    return new WarningDetailViewModelOLD(context, initBean, contactRepo, conversationRepo, phoneNumberUtils, fileManager);
  }
}

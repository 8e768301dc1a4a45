/*
 * Dagger members injector that fills the fields of WarningDetailActivity from seven providers.
 * injectMembers first writes the five fields inherited from the themed base activity through that
 * base class's injector. It then writes the activity's own navigator and viewModelFactory fields
 * through the static methods below. Each provider is asked once per injectMembers call, so whether
 * an instance is shared or fresh depends on how that provider is bound.
 */
package com.draririx.basic.feature.warning.detail;

import androidx.lifecycle.ViewModelProvider;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.common.base.QkThemedActivity_MembersInjector;
import com.draririx.basic.common.util.Colors;
import com.draririx.basic.repository.ConversationRepository;
import com.draririx.basic.repository.MessageRepository;
import com.draririx.basic.util.PhoneNumberUtils;
import com.draririx.basic.util.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class WarningDetailActivity_MembersInjector implements MembersInjector<WarningDetailActivity> {
  private final Provider<Colors> colorsProvider;

  private final Provider<ConversationRepository> conversationRepoProvider;

  private final Provider<MessageRepository> messageRepoProvider;

  private final Provider<PhoneNumberUtils> phoneNumberUtilsProvider;

  private final Provider<Preferences> prefsProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * Supplies the ViewModelProvider.Factory stored into the activity; this injector only assigns it
   * and never creates a view model itself.
   */
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public WarningDetailActivity_MembersInjector(Provider<Colors> colorsProvider,
      Provider<ConversationRepository> conversationRepoProvider,
      Provider<MessageRepository> messageRepoProvider,
      Provider<PhoneNumberUtils> phoneNumberUtilsProvider, Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.colorsProvider = colorsProvider;
    this.conversationRepoProvider = conversationRepoProvider;
    this.messageRepoProvider = messageRepoProvider;
    this.phoneNumberUtilsProvider = phoneNumberUtilsProvider;
    this.prefsProvider = prefsProvider;
    this.navigatorProvider = navigatorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<WarningDetailActivity> create(
      Provider<Colors> colorsProvider, Provider<ConversationRepository> conversationRepoProvider,
      Provider<MessageRepository> messageRepoProvider,
      Provider<PhoneNumberUtils> phoneNumberUtilsProvider, Provider<Preferences> prefsProvider,
      Provider<Navigator> navigatorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    // Every argument is a distinct Provider type, so passing them in the wrong order fails to
    // compile rather than miswiring.
    return new WarningDetailActivity_MembersInjector(colorsProvider, conversationRepoProvider, messageRepoProvider, phoneNumberUtilsProvider, prefsProvider, navigatorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(WarningDetailActivity instance) {
    QkThemedActivity_MembersInjector.injectColors(instance, colorsProvider.get());
    QkThemedActivity_MembersInjector.injectConversationRepo(instance, conversationRepoProvider.get());
    QkThemedActivity_MembersInjector.injectMessageRepo(instance, messageRepoProvider.get());
    QkThemedActivity_MembersInjector.injectPhoneNumberUtils(instance, phoneNumberUtilsProvider.get());
    QkThemedActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Static and tagged with the field's full name so other generated code can inject this one field
   * on its own; the plain assignment means the field cannot be private.
   */
  @InjectedFieldSignature("com.draririx.basic.feature.warning.detail.WarningDetailActivity.navigator")
  public static void injectNavigator(WarningDetailActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  @InjectedFieldSignature("com.draririx.basic.feature.warning.detail.WarningDetailActivity.viewModelFactory")
  public static void injectViewModelFactory(WarningDetailActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Overwrites any earlier value, so calling injectMembers twice replaces both fields with fresh
    // provider results.
    instance.viewModelFactory = viewModelFactory;
  }
}

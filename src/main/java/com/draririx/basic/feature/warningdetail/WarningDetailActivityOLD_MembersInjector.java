/*
 * Dagger member injector for WarningDetailActivityOLD: it keeps one Provider per injected field
 * and, on injectMembers, fills the fields inherited from QkThemedActivity through that class's
 * injector before setting the activity's own adapters and view model factory. Each provider is
 * asked once per injection, and the static inject methods assign package-visible fields directly,
 * so components can also call them without an injector instance.
 */
package com.draririx.basic.feature.warningdetail;

import androidx.lifecycle.ViewModelProvider;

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
public final class WarningDetailActivityOLD_MembersInjector implements MembersInjector<WarningDetailActivityOLD> {
  private final Provider<Colors> colorsProvider;

  private final Provider<ConversationRepository> conversationRepoProvider;

  private final Provider<MessageRepository> messageRepoProvider;

  private final Provider<PhoneNumberUtils> phoneNumberUtilsProvider;

  private final Provider<Preferences> prefsProvider;

  private final Provider<WarningPhoneNoAdapterOLD> phoneNoAdapterProvider;

  /**
   * The And and Or adapters share a type but come from separate providers, so whether they are
   * distinct instances depends on how the component binds each one.
   */
  private final Provider<WarningSmsFragmentAdapterOLD> smsFragmentAdapterAndProvider;

  private final Provider<WarningSmsFragmentAdapterOLD> smsFragmentAdapterOrProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<WarningSoundSelectionAdapterOLD> warningSoundAdapterProvider;

  public WarningDetailActivityOLD_MembersInjector(Provider<Colors> colorsProvider,
      Provider<ConversationRepository> conversationRepoProvider,
      Provider<MessageRepository> messageRepoProvider,
      Provider<PhoneNumberUtils> phoneNumberUtilsProvider, Provider<Preferences> prefsProvider,
      Provider<WarningPhoneNoAdapterOLD> phoneNoAdapterProvider,
      Provider<WarningSmsFragmentAdapterOLD> smsFragmentAdapterAndProvider,
      Provider<WarningSmsFragmentAdapterOLD> smsFragmentAdapterOrProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<WarningSoundSelectionAdapterOLD> warningSoundAdapterProvider) {
    this.colorsProvider = colorsProvider;
    this.conversationRepoProvider = conversationRepoProvider;
    this.messageRepoProvider = messageRepoProvider;
    this.phoneNumberUtilsProvider = phoneNumberUtilsProvider;
    this.prefsProvider = prefsProvider;
    this.phoneNoAdapterProvider = phoneNoAdapterProvider;
    this.smsFragmentAdapterAndProvider = smsFragmentAdapterAndProvider;
    this.smsFragmentAdapterOrProvider = smsFragmentAdapterOrProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.warningSoundAdapterProvider = warningSoundAdapterProvider;
  }

  /**
   * The argument order must match the constructor, because the values are forwarded by position
   * and two parameters share the WarningSmsFragmentAdapterOLD type.
   */
  public static MembersInjector<WarningDetailActivityOLD> create(
      Provider<Colors> colorsProvider, Provider<ConversationRepository> conversationRepoProvider,
      Provider<MessageRepository> messageRepoProvider,
      Provider<PhoneNumberUtils> phoneNumberUtilsProvider, Provider<Preferences> prefsProvider,
      Provider<WarningPhoneNoAdapterOLD> phoneNoAdapterProvider,
      Provider<WarningSmsFragmentAdapterOLD> smsFragmentAdapterAndProvider,
      Provider<WarningSmsFragmentAdapterOLD> smsFragmentAdapterOrProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<WarningSoundSelectionAdapterOLD> warningSoundAdapterProvider) {
    return new WarningDetailActivityOLD_MembersInjector(
        colorsProvider, 
        conversationRepoProvider, 
        messageRepoProvider, 
        phoneNumberUtilsProvider, 
        prefsProvider, 
        phoneNoAdapterProvider, 
        smsFragmentAdapterAndProvider, 
        smsFragmentAdapterOrProvider, 
        viewModelFactoryProvider, 
        warningSoundAdapterProvider);
  }

  @Override
  public void injectMembers(WarningDetailActivityOLD instance) {
    // Inherited fields are filled first, then the fields declared in WarningDetailActivityOLD.
    QkThemedActivity_MembersInjector.injectColors(instance, colorsProvider.get());
    QkThemedActivity_MembersInjector.injectConversationRepo(instance, conversationRepoProvider.get());
    QkThemedActivity_MembersInjector.injectMessageRepo(instance, messageRepoProvider.get());
    QkThemedActivity_MembersInjector.injectPhoneNumberUtils(instance, phoneNumberUtilsProvider.get());
    QkThemedActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    injectPhoneNoAdapter(instance, phoneNoAdapterProvider.get());
    injectSmsFragmentAdapterAnd(instance, smsFragmentAdapterAndProvider.get());
    injectSmsFragmentAdapterOr(instance, smsFragmentAdapterOrProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectWarningSoundAdapter(instance, warningSoundAdapterProvider.get());
  }

  @InjectedFieldSignature("com.draririx.basic.feature.warningdetail.WarningDetailActivityOLD.phoneNoAdapter")
  public static void injectPhoneNoAdapter(WarningDetailActivityOLD instance,
      WarningPhoneNoAdapterOLD phoneNoAdapter) {
    instance.phoneNoAdapter = phoneNoAdapter;
  }

  @InjectedFieldSignature("com.draririx.basic.feature.warningdetail.WarningDetailActivityOLD.smsFragmentAdapterAnd")
  public static void injectSmsFragmentAdapterAnd(WarningDetailActivityOLD instance,
      WarningSmsFragmentAdapterOLD smsFragmentAdapterAnd) {
    instance.smsFragmentAdapterAnd = smsFragmentAdapterAnd;
  }

  @InjectedFieldSignature("com.draririx.basic.feature.warningdetail.WarningDetailActivityOLD.smsFragmentAdapterOr")
  public static void injectSmsFragmentAdapterOr(WarningDetailActivityOLD instance,
      WarningSmsFragmentAdapterOLD smsFragmentAdapterOr) {
    instance.smsFragmentAdapterOr = smsFragmentAdapterOr;
  }

  @InjectedFieldSignature("com.draririx.basic.feature.warningdetail.WarningDetailActivityOLD.viewModelFactory")
  public static void injectViewModelFactory(WarningDetailActivityOLD instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @InjectedFieldSignature("com.draririx.basic.feature.warningdetail.WarningDetailActivityOLD.warningSoundAdapter")
  public static void injectWarningSoundAdapter(WarningDetailActivityOLD instance,
      WarningSoundSelectionAdapterOLD warningSoundAdapter) {
    instance.warningSoundAdapter = warningSoundAdapter;
  }
}

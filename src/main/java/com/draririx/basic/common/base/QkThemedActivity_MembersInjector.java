package com.draririx.basic.common.base;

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
public final class QkThemedActivity_MembersInjector implements MembersInjector<QkThemedActivity> {
  private final Provider<Colors> colorsProvider;

  private final Provider<ConversationRepository> conversationRepoProvider;

  private final Provider<MessageRepository> messageRepoProvider;

  private final Provider<PhoneNumberUtils> phoneNumberUtilsProvider;

  private final Provider<Preferences> prefsProvider;

  public QkThemedActivity_MembersInjector(Provider<Colors> colorsProvider,
      Provider<ConversationRepository> conversationRepoProvider,
      Provider<MessageRepository> messageRepoProvider,
      Provider<PhoneNumberUtils> phoneNumberUtilsProvider, Provider<Preferences> prefsProvider) {
    this.colorsProvider = colorsProvider;
    this.conversationRepoProvider = conversationRepoProvider;
    this.messageRepoProvider = messageRepoProvider;
    this.phoneNumberUtilsProvider = phoneNumberUtilsProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<QkThemedActivity> create(Provider<Colors> colorsProvider,
      Provider<ConversationRepository> conversationRepoProvider,
      Provider<MessageRepository> messageRepoProvider,
      Provider<PhoneNumberUtils> phoneNumberUtilsProvider, Provider<Preferences> prefsProvider) {
    return new QkThemedActivity_MembersInjector(colorsProvider, conversationRepoProvider, messageRepoProvider, phoneNumberUtilsProvider, prefsProvider);
  }

  @Override
  public void injectMembers(QkThemedActivity instance) {
    injectColors(instance, colorsProvider.get());
    injectConversationRepo(instance, conversationRepoProvider.get());
    injectMessageRepo(instance, messageRepoProvider.get());
    injectPhoneNumberUtils(instance, phoneNumberUtilsProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  @InjectedFieldSignature("com.draririx.basic.common.base.QkThemedActivity.colors")
  public static void injectColors(QkThemedActivity instance, Colors colors) {
    instance.colors = colors;
  }

  @InjectedFieldSignature("com.draririx.basic.common.base.QkThemedActivity.conversationRepo")
  public static void injectConversationRepo(QkThemedActivity instance,
      ConversationRepository conversationRepo) {
    instance.conversationRepo = conversationRepo;
  }

  @InjectedFieldSignature("com.draririx.basic.common.base.QkThemedActivity.messageRepo")
  public static void injectMessageRepo(QkThemedActivity instance, MessageRepository messageRepo) {
    instance.messageRepo = messageRepo;
  }

  @InjectedFieldSignature("com.draririx.basic.common.base.QkThemedActivity.phoneNumberUtils")
  public static void injectPhoneNumberUtils(QkThemedActivity instance,
      PhoneNumberUtils phoneNumberUtils) {
    instance.phoneNumberUtils = phoneNumberUtils;
  }

  @InjectedFieldSignature("com.draririx.basic.common.base.QkThemedActivity.prefs")
  public static void injectPrefs(QkThemedActivity instance, Preferences prefs) {
    instance.prefs = prefs;
  }
}

/*
 * A Dagger members injector that fills the two @Inject fields of SmsReceiversActivity. create
 * stores one provider for each field. injectMembers takes a value from each provider and passes
 * it, with the activity, to a static helper that assigns the matching field. The helpers can write
 * the fields directly because they share the activity's package and the fields are not private.
 */
package com.draririx.basic.feature.compose;

import com.draririx.basic.repository.ConversationRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SmsReceiversActivity_MembersInjector implements MembersInjector<SmsReceiversActivity> {
  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<ReceiversListAdapter> receiversListAdapterProvider;

  public SmsReceiversActivity_MembersInjector(
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<ReceiversListAdapter> receiversListAdapterProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.receiversListAdapterProvider = receiversListAdapterProvider;
  }

  public static MembersInjector<SmsReceiversActivity> create(
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<ReceiversListAdapter> receiversListAdapterProvider) {
    return new SmsReceiversActivity_MembersInjector(conversationRepositoryProvider, receiversListAdapterProvider);
  }

  // The repository is assigned before the adapter. The providers are asked again on every call, so
  // whether two activities share objects depends on what the providers return.
  @Override
  public void injectMembers(SmsReceiversActivity instance) {
    injectConversationRepository(instance, conversationRepositoryProvider.get());
    injectReceiversListAdapter(instance, receiversListAdapterProvider.get());
  }

  // The annotation names the fully qualified field that this helper fills.
  @InjectedFieldSignature("com.draririx.basic.feature.compose.SmsReceiversActivity.conversationRepository")
  public static void injectConversationRepository(SmsReceiversActivity instance,
      ConversationRepository conversationRepository) {
    instance.conversationRepository = conversationRepository;
  }

  @InjectedFieldSignature("com.draririx.basic.feature.compose.SmsReceiversActivity.receiversListAdapter")
  public static void injectReceiversListAdapter(SmsReceiversActivity instance,
      ReceiversListAdapter receiversListAdapter) {
    instance.receiversListAdapter = receiversListAdapter;
  }
}

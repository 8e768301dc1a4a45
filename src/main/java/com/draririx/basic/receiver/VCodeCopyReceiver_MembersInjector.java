/*
 * Fills the markRead field of a VCodeCopyReceiver with a MarkRead object taken from a Provider.
 * The constructor, or create, keeps the provider. Each injectMembers call fetches one value from
 * it and passes that value to injectMarkRead for a direct field assignment.
 */
package com.draririx.basic.receiver;

import com.draririx.basic.interactor.MarkRead;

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
public final class VCodeCopyReceiver_MembersInjector implements MembersInjector<VCodeCopyReceiver> {
  private final Provider<MarkRead> markReadProvider;

  public VCodeCopyReceiver_MembersInjector(Provider<MarkRead> markReadProvider) {
    this.markReadProvider = markReadProvider;
  }

  public static MembersInjector<VCodeCopyReceiver> create(Provider<MarkRead> markReadProvider) {
    return new VCodeCopyReceiver_MembersInjector(markReadProvider);
  }

  @Override
  public void injectMembers(VCodeCopyReceiver instance) {
    // A fresh get() happens per receiver instance, so any sharing of MarkRead comes from the
    // provider's own scope.
    injectMarkRead(instance, markReadProvider.get());
  }

  @InjectedFieldSignature("com.draririx.basic.receiver.VCodeCopyReceiver.markRead")
  public static void injectMarkRead(VCodeCopyReceiver instance, MarkRead markRead) {
    // Being static, this lets a caller that already holds a MarkRead set the field without any
    // provider.
    instance.markRead = markRead;
  }
}

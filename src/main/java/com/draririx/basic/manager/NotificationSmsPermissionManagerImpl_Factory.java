/*
 * Assembles NotificationSmsPermissionManagerImpl from a Context, a PermissionManager and a
 * ConversationRepository, each taken from its own Provider. The factory only stores the providers
 * and calls them inside get, so dependencies are resolved each time an object is built rather than
 * when the factory is created. The scope metadata is empty, so no scope is declared and each get
 * returns a new object.
 */
package com.draririx.basic.manager;

import android.content.Context;

import com.draririx.basic.repository.ConversationRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationSmsPermissionManagerImpl_Factory implements Factory<NotificationSmsPermissionManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  private final Provider<ConversationRepository> conversationRepoProvider;

  public NotificationSmsPermissionManagerImpl_Factory(Provider<Context> contextProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<ConversationRepository> conversationRepoProvider) {
    this.contextProvider = contextProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.conversationRepoProvider = conversationRepoProvider;
  }

  @Override
  public NotificationSmsPermissionManagerImpl get() {
    // Java evaluates the three provider calls left to right, in constructor-argument order; if one
    // throws, construction stops before newInstance runs.
    return newInstance(contextProvider.get(), permissionManagerProvider.get(), conversationRepoProvider.get());
  }

  public static NotificationSmsPermissionManagerImpl_Factory create(
      Provider<Context> contextProvider, Provider<PermissionManager> permissionManagerProvider,
      Provider<ConversationRepository> conversationRepoProvider) {
    return new NotificationSmsPermissionManagerImpl_Factory(contextProvider, permissionManagerProvider, conversationRepoProvider);
  }

  // Takes values that are already resolved, letting callers build an object without going through
  // the providers.
  public static NotificationSmsPermissionManagerImpl newInstance(Context context,
      PermissionManager permissionManager, ConversationRepository conversationRepo) {
    return new NotificationSmsPermissionManagerImpl(context, permissionManager, conversationRepo);
  }
}

/*
 * Dagger-generated factory that creates a QddBlockingClient from a BlockingRepository provider,
 * resolving the repository each time get is called.
 */
package com.draririx.basic.blocking;

import com.draririx.basic.repository.BlockingRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Empty scope metadata means the client is unscoped, so every get call returns a new
 * QddBlockingClient instance.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class QddBlockingClient_Factory implements Factory<QddBlockingClient> {
  private final Provider<BlockingRepository> blockingRepoProvider;

  public QddBlockingClient_Factory(Provider<BlockingRepository> blockingRepoProvider) {
    this.blockingRepoProvider = blockingRepoProvider;
  }

  @Override
  public QddBlockingClient get() {
    return newInstance(blockingRepoProvider.get());
  }

  public static QddBlockingClient_Factory create(
      Provider<BlockingRepository> blockingRepoProvider) {
    return new QddBlockingClient_Factory(blockingRepoProvider);
  }

  // Builds the client directly from an already-resolved repository.
  public static QddBlockingClient newInstance(BlockingRepository blockingRepo) {
    return new QddBlockingClient(blockingRepo);
  }
}

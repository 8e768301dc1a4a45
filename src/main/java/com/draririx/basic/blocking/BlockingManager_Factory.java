/*
 * Dagger-generated factory that builds a BlockingManager from five providers: a preferences source
 * and four blocking clients. Each get call pulls a value from every provider and passes them, in a
 * fixed order, to the static newInstance method, which calls the BlockingManager constructor. The
 * singleton scope is recorded only as metadata here, and this class keeps no instance between
 * calls.
 */
package com.draririx.basic.blocking;

import com.draririx.basic.util.Preferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BlockingManager_Factory implements Factory<BlockingManager> {
  // Providers are stored unresolved, so the dependencies are only looked up or created when get
  // runs.
  private final Provider<Preferences> prefsProvider;

  private final Provider<CallBlockerBlockingClient> callBlockerBlockingClientProvider;

  private final Provider<CallControlBlockingClient> callControlBlockingClientProvider;

  private final Provider<QddBlockingClient> qddBlockingClientProvider;

  private final Provider<ShouldIAnswerBlockingClient> shouldIAnswerBlockingClientProvider;

  public BlockingManager_Factory(Provider<Preferences> prefsProvider,
      Provider<CallBlockerBlockingClient> callBlockerBlockingClientProvider,
      Provider<CallControlBlockingClient> callControlBlockingClientProvider,
      Provider<QddBlockingClient> qddBlockingClientProvider,
      Provider<ShouldIAnswerBlockingClient> shouldIAnswerBlockingClientProvider) {
    this.prefsProvider = prefsProvider;
    this.callBlockerBlockingClientProvider = callBlockerBlockingClientProvider;
    this.callControlBlockingClientProvider = callControlBlockingClientProvider;
    this.qddBlockingClientProvider = qddBlockingClientProvider;
    this.shouldIAnswerBlockingClientProvider = shouldIAnswerBlockingClientProvider;
  }

  @Override
  public BlockingManager get() {
    // Argument order must match the newInstance parameters, which mirror the BlockingManager
    // constructor; each parameter has a distinct type, so a swapped pair would not compile.
    return newInstance(prefsProvider.get(), callBlockerBlockingClientProvider.get(), callControlBlockingClientProvider.get(), qddBlockingClientProvider.get(), shouldIAnswerBlockingClientProvider.get());
  }

  // Static entry point equivalent to the constructor; it only wraps the given providers without
  // resolving any of them.
  public static BlockingManager_Factory create(Provider<Preferences> prefsProvider,
      Provider<CallBlockerBlockingClient> callBlockerBlockingClientProvider,
      Provider<CallControlBlockingClient> callControlBlockingClientProvider,
      Provider<QddBlockingClient> qddBlockingClientProvider,
      Provider<ShouldIAnswerBlockingClient> shouldIAnswerBlockingClientProvider) {
    return new BlockingManager_Factory(prefsProvider, callBlockerBlockingClientProvider, callControlBlockingClientProvider, qddBlockingClientProvider, shouldIAnswerBlockingClientProvider);
  }

  // Usable without providers when every dependency is already at hand.
  public static BlockingManager newInstance(Preferences prefs,
      CallBlockerBlockingClient callBlockerBlockingClient,
      CallControlBlockingClient callControlBlockingClient,
      QddBlockingClient qddBlockingClient, ShouldIAnswerBlockingClient shouldIAnswerBlockingClient) {
    return new BlockingManager(prefs, callBlockerBlockingClient, callControlBlockingClient, qddBlockingClient, shouldIAnswerBlockingClient);
  }
}

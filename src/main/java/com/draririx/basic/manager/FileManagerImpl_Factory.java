/*
 * Builds FileManagerImpl objects for Dagger and fetches the Context from its provider each time
 * one is made. create returns a new factory per call, because each factory holds its own provider.
 */
package com.draririx.basic.manager;

import android.content.Context;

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
public final class FileManagerImpl_Factory implements Factory<FileManagerImpl> {
  private final Provider<Context> contextProvider;

  public FileManagerImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FileManagerImpl get() {
    // The provider is queried here, not in the constructor, so the Context is resolved only when
    // an object is actually built.
    return newInstance(contextProvider.get());
  }

  public static FileManagerImpl_Factory create(Provider<Context> contextProvider) {
    return new FileManagerImpl_Factory(contextProvider);
  }

  public static FileManagerImpl newInstance(Context context) {
    return new FileManagerImpl(context);
  }
}

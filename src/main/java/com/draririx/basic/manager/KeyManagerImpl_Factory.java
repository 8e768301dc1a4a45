/*
 * Provides KeyManagerImpl objects to Dagger through one shared, stateless Factory; get and
 * newInstance both end in the no-argument constructor.
 */
package com.draririx.basic.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class KeyManagerImpl_Factory implements Factory<KeyManagerImpl> {
  @Override
  public KeyManagerImpl get() {
    return newInstance();
  }

  public static KeyManagerImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KeyManagerImpl newInstance() {
    return new KeyManagerImpl();
  }

  private static final class InstanceHolder {
    /**
     * Holder idiom: the JVM initializes this field once, on the first create call, without
     * explicit synchronization.
     */
    private static final KeyManagerImpl_Factory INSTANCE = new KeyManagerImpl_Factory();
  }
}

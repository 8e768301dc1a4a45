/*
 * Hands Dagger a Factory for AnalyticsManagerImpl. The constructor takes no arguments, so every
 * create call returns the same stateless factory object.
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
public final class AnalyticsManagerImpl_Factory implements Factory<AnalyticsManagerImpl> {
  @Override
  public AnalyticsManagerImpl get() {
    // Delegates to newInstance, so each call yields a fresh object; Singleton reuse must come from
    // the caller.
    return newInstance();
  }

  public static AnalyticsManagerImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AnalyticsManagerImpl newInstance() {
    return new AnalyticsManagerImpl();
  }

  private static final class InstanceHolder {
    private static final AnalyticsManagerImpl_Factory INSTANCE = new AnalyticsManagerImpl_Factory();
  }
}

/*
 * Produces ScheduledMessageRepositoryImpl objects with their no-argument constructor. create
 * returns one shared factory object, while get and newInstance each build a new repository every
 * time they are called.
 */
package com.draririx.basic.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScheduledMessageRepositoryImpl_Factory implements Factory<ScheduledMessageRepositoryImpl> {
  @Override
  public ScheduledMessageRepositoryImpl get() {
    return newInstance();
  }

  public static ScheduledMessageRepositoryImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScheduledMessageRepositoryImpl newInstance() {
    return new ScheduledMessageRepositoryImpl();
  }

  // INSTANCE is built only when create first touches this nested class, and class initialization
  // guarantees that happens once.
  private static final class InstanceHolder {
    private static final ScheduledMessageRepositoryImpl_Factory INSTANCE = new ScheduledMessageRepositoryImpl_Factory();
  }
}

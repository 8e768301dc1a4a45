/*
 * Supplies ActiveConversationManagerImpl objects through Dagger's Factory interface with no
 * dependencies to pass on. get builds a new object on every call, so any Singleton-scope reuse
 * happens outside this class.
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
public final class ActiveConversationManagerImpl_Factory implements Factory<ActiveConversationManagerImpl> {
  @Override
  public ActiveConversationManagerImpl get() {
    return newInstance();
  }

  public static ActiveConversationManagerImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ActiveConversationManagerImpl newInstance() {
    return new ActiveConversationManagerImpl();
  }

  private static final class InstanceHolder {
    /**
     * Created once, when InstanceHolder is first touched by create, so sharing it needs no
     * explicit locking.
     */
    private static final ActiveConversationManagerImpl_Factory INSTANCE = new ActiveConversationManagerImpl_Factory();
  }
}

/*
 * Supplies ReferralManagerImpl objects through Dagger's Factory with no dependencies and no
 * declared scope, so each get returns a new object.
 */
package com.draririx.basic.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReferralManagerImpl_Factory implements Factory<ReferralManagerImpl> {
  @Override
  public ReferralManagerImpl get() {
    return newInstance();
  }

  public static ReferralManagerImpl_Factory create() {
    // Always the same shared factory, created lazily by InstanceHolder on first use.
    return InstanceHolder.INSTANCE;
  }

  public static ReferralManagerImpl newInstance() {
    return new ReferralManagerImpl();
  }

  private static final class InstanceHolder {
    private static final ReferralManagerImpl_Factory INSTANCE = new ReferralManagerImpl_Factory();
  }
}

/*
 * Dagger factory that creates a new WarningPhoneNoAdapterOLD from the provided Context on each
 * get, since no scope is recorded.
 */
package com.draririx.basic.feature.warningdetail;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class WarningPhoneNoAdapterOLD_Factory implements Factory<WarningPhoneNoAdapterOLD> {
  private final Provider<Context> contextProvider;

  public WarningPhoneNoAdapterOLD_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WarningPhoneNoAdapterOLD get() {
    return newInstance(contextProvider.get());
  }

  public static WarningPhoneNoAdapterOLD_Factory create(Provider<Context> contextProvider) {
    return new WarningPhoneNoAdapterOLD_Factory(contextProvider);
  }

  /**
   * Static, so components can build the adapter directly from a Context without creating this
   * factory.
   */
  public static WarningPhoneNoAdapterOLD newInstance(Context context) {
    return new WarningPhoneNoAdapterOLD(context);
  }
}

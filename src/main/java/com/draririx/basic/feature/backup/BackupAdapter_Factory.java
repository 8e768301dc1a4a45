/*
 * Builds BackupAdapter instances for Dagger. get() pulls a Context and a DateFormatter from the
 * providers it holds, then passes them to newInstance, which calls the constructor directly.
 * create wraps two providers into a factory, and newInstance can be called alone when both values
 * are already at hand.
 */
package com.draririx.basic.feature.backup;

import android.content.Context;

import com.draririx.basic.common.util.DateFormatter;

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
public final class BackupAdapter_Factory implements Factory<BackupAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<DateFormatter> dateFormatterProvider;

  public BackupAdapter_Factory(Provider<Context> contextProvider,
      Provider<DateFormatter> dateFormatterProvider) {
    this.contextProvider = contextProvider;
    this.dateFormatterProvider = dateFormatterProvider;
  }

  @Override
  public BackupAdapter get() {
    // Each call asks both providers again, so whether instances are shared depends on how those
    // providers are scoped, not on this factory.
    return newInstance(contextProvider.get(), dateFormatterProvider.get());
  }

  public static BackupAdapter_Factory create(Provider<Context> contextProvider,
      Provider<DateFormatter> dateFormatterProvider) {
    return new BackupAdapter_Factory(contextProvider, dateFormatterProvider);
  }

  public static BackupAdapter newInstance(Context context, DateFormatter dateFormatter) {
    return new BackupAdapter(context, dateFormatter);
  }
}

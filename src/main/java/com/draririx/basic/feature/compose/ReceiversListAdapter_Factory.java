/*
 * A Dagger factory that builds a ReceiversListAdapter from a Context and a Navigator, each taken
 * from its own Provider. create wraps the two providers, and get pulls one value from each and
 * hands them to newInstance, which calls the adapter constructor directly.
 */
package com.draririx.basic.feature.compose;

import android.content.Context;

import com.draririx.basic.common.Navigator;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReceiversListAdapter_Factory implements Factory<ReceiversListAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<Navigator> navigatorProvider;

  public ReceiversListAdapter_Factory(Provider<Context> contextProvider,
      Provider<Navigator> navigatorProvider) {
    this.contextProvider = contextProvider;
    this.navigatorProvider = navigatorProvider;
  }

  // Each call asks both providers again and constructs a new adapter, so two calls never return
  // the same adapter object.
  @Override
  public ReceiversListAdapter get() {
    return newInstance(contextProvider.get(), navigatorProvider.get());
  }

  public static ReceiversListAdapter_Factory create(Provider<Context> contextProvider,
      Provider<Navigator> navigatorProvider) {
    return new ReceiversListAdapter_Factory(contextProvider, navigatorProvider);
  }

  public static ReceiversListAdapter newInstance(Context context, Navigator navigator) {
    return new ReceiversListAdapter(context, navigator);
  }
}

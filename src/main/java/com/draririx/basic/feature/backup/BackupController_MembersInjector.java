/*
 * Fills BackupController's adapter, dateFormatter and presenter fields after the object already
 * exists, following Dagger's members-injection contract. injectMembers draws one value from each
 * of three providers in a fixed order (adapter, formatter, presenter). It hands each value to a
 * static setter that assigns the field directly. The static setters let other code set a single
 * field without building this injector. Because the fields are set after construction, they are
 * still unset while the controller's constructor runs.
 */
package com.draririx.basic.feature.backup;

import com.draririx.basic.common.util.DateFormatter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BackupController_MembersInjector implements MembersInjector<BackupController> {
  private final Provider<BackupAdapter> adapterProvider;

  private final Provider<DateFormatter> dateFormatterProvider;

  private final Provider<BackupPresenter> presenterProvider;

  public BackupController_MembersInjector(Provider<BackupAdapter> adapterProvider,
      Provider<DateFormatter> dateFormatterProvider,
      Provider<BackupPresenter> presenterProvider) {
    this.adapterProvider = adapterProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BackupController> create(Provider<BackupAdapter> adapterProvider,
      Provider<DateFormatter> dateFormatterProvider,
      Provider<BackupPresenter> presenterProvider) {
    return new BackupController_MembersInjector(adapterProvider, dateFormatterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(BackupController instance) {
    // The providers' get() calls run in this order, so any side effects of creating the adapter
    // happen before the presenter is obtained.
    injectAdapter(instance, adapterProvider.get());
    injectDateFormatter(instance, dateFormatterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.draririx.basic.feature.backup.BackupController.adapter")
  public static void injectAdapter(BackupController instance, BackupAdapter adapter) {
    // This is a direct field write, so the field must not be private and must be visible within
    // this package.
    instance.adapter = adapter;
  }

  @InjectedFieldSignature("com.draririx.basic.feature.backup.BackupController.dateFormatter")
  public static void injectDateFormatter(BackupController instance, DateFormatter dateFormatter) {
    instance.dateFormatter = dateFormatter;
  }

  @InjectedFieldSignature("com.draririx.basic.feature.backup.BackupController.presenter")
  public static void injectPresenter(BackupController instance, BackupPresenter presenter) {
    instance.presenter = presenter;
  }
}

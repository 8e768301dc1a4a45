/*
 * Registers dagger.android injectors for the services listed here, each keyed by its class. A
 * service finds its factory by its runtime class when it injects itself.
 */
package com.draririx.basic.injection.android;

import com.draririx.tixingbao.OVSmsService;
import com.draririx.tixingbao.service.KddNotificationMonitorService;
import com.draririx.tixingbao.service.NotifyKeepAliveService;
import com.draririx.basic.feature.backup.RestoreBackupService;
import com.draririx.basic.receiver.SendSmsReceiver;
import com.draririx.basic.service.AutoDeleteService;
import com.draririx.basic.service.HeadlessSmsSendService;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * Contributes an AndroidInjector for each service that injects itself; each method's subcomponent
 * is the module ServiceBuilderModule_Bind<X> beside this file.
 */
@Module
public abstract class ServiceBuilderModule {

    @ContributesAndroidInjector
    abstract KddNotificationMonitorService bindNotificationMonitorService();

    @ContributesAndroidInjector
    abstract NotifyKeepAliveService bindNotifyKeepLiveService();

    @ContributesAndroidInjector
    abstract OVSmsService bindSmsService();

    @ContributesAndroidInjector
    abstract AutoDeleteService bindAutoDeleteService();

    @ContributesAndroidInjector
    abstract HeadlessSmsSendService bindHeadlessSmsSendService();

    @ContributesAndroidInjector
    abstract RestoreBackupService bindRestoreBackupService();

    /**
     * SendSmsReceiver is a BroadcastReceiver. The injector map is keyed only by class, so
     * declaring it in this module instead of the receiver module changes nothing about its lookup.
     */
    @ContributesAndroidInjector
    abstract SendSmsReceiver bindSendSmsReceiver();
}

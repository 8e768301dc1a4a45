/*
 * Registers an injector for each receiver type listed here, keyed by its class. A receiver such as
 * BootReceiver, SmsReceiver or VCodeCopyReceiver calls AndroidInjection.inject(this, context) in
 * onReceive. That call finds the factory by the receiver's runtime class, builds a subcomponent
 * and fills the receiver's @Inject fields. A type that injects itself without a method here fails
 * at runtime, because no factory is bound for it.
 */
package com.draririx.basic.injection.android;

import com.draririx.basic.receiver.BootReceiver;
import com.draririx.basic.receiver.ScreenOffReceiver;
import com.draririx.basic.receiver.SmsReceiver;
import com.draririx.basic.receiver.VCodeCopyReceiver;
import com.draririx.tixingbao.DesktopTipWidget;
import com.draririx.basic.receiver.BlockThreadReceiver;
import com.draririx.basic.receiver.DefaultSmsChangedReceiver;
import com.draririx.basic.receiver.DeleteMessagesReceiver;
import com.draririx.basic.receiver.MarkArchivedReceiver;
import com.draririx.basic.receiver.MarkReadReceiver;
import com.draririx.basic.receiver.MarkSeenReceiver;
import com.draririx.basic.receiver.MmsReceivedReceiver;
import com.draririx.basic.receiver.MmsReceiver;
import com.draririx.basic.receiver.MmsSentReceiver;
import com.draririx.basic.receiver.MmsUpdatedReceiver;
import com.draririx.basic.receiver.NightModeReceiver;
import com.draririx.basic.receiver.RemoteMessagingReceiver;
import com.draririx.basic.receiver.SendScheduledMessageReceiver;
import com.draririx.basic.receiver.SmsDeliveredReceiver;
import com.draririx.basic.receiver.SmsProviderChangedReceiver;
import com.draririx.basic.receiver.SmsSentReceiver;
import com.draririx.basic.feature.widget.WidgetProvider;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * Contributes an AndroidInjector for each broadcast receiver that injects itself; each method's subcomponent
 * is the module BroadcastReceiverBuilderModule_Bind<X> beside this file.
 */
@Module
public abstract class BroadcastReceiverBuilderModule {

    /**
     * BootReceiver reads Preferences through this injector on every boot broadcast, before it
     * starts any service.
     */
    @ContributesAndroidInjector
    abstract BootReceiver bindBootReceiver();

    @ContributesAndroidInjector
    abstract ScreenOffReceiver bindScreenOffReceiverProvider();

    /**
     * The key is DesktopTipWidget, the return type, even though the method is named after a timer
     * widget.
     */
    @ContributesAndroidInjector
    abstract DesktopTipWidget bindTimerWidgetProvider();

    /**
     * SmsReceiver needs this entry to get ReceiveSms before it stores an incoming SMS.
     */
    @ContributesAndroidInjector
    abstract SmsReceiver bindSmsReceiver();

    /**
     * VCodeCopyReceiver needs this entry to get MarkRead.
     */
    @ContributesAndroidInjector
    abstract VCodeCopyReceiver bindVCodeCopyReceiver();

    @ContributesAndroidInjector
    abstract BlockThreadReceiver bindBlockThreadReceiver();

    @ContributesAndroidInjector
    abstract DefaultSmsChangedReceiver bindDefaultSmsChangedReceiver();

    @ContributesAndroidInjector
    abstract DeleteMessagesReceiver bindDeleteMessagesReceiver();

    @ContributesAndroidInjector
    abstract MarkArchivedReceiver bindMarkArchivedReceiver();

    @ContributesAndroidInjector
    abstract MarkReadReceiver bindMarkReadReceiver();

    @ContributesAndroidInjector
    abstract MarkSeenReceiver bindMarkSeenReceiver();

    @ContributesAndroidInjector
    abstract MmsReceivedReceiver bindMmsReceivedReceiver();

    @ContributesAndroidInjector
    abstract MmsReceiver bindMmsReceiver();

    @ContributesAndroidInjector
    abstract MmsSentReceiver bindMmsSentReceiver();

    @ContributesAndroidInjector
    abstract MmsUpdatedReceiver bindMmsUpdatedReceiver();

    @ContributesAndroidInjector
    abstract NightModeReceiver bindNightModeReceiver();

    @ContributesAndroidInjector
    abstract RemoteMessagingReceiver bindRemoteMessagingReceiver();

    @ContributesAndroidInjector
    abstract SendScheduledMessageReceiver bindSendScheduledMessageReceiver();

    @ContributesAndroidInjector
    abstract SmsDeliveredReceiver bindSmsDeliveredReceiver();

    @ContributesAndroidInjector
    abstract SmsProviderChangedReceiver bindSmsProviderChangedReceiver();

    @ContributesAndroidInjector
    abstract SmsSentReceiver bindSmsSentReceiver();

    @ContributesAndroidInjector
    abstract WidgetProvider bindWidgetProvider();
}

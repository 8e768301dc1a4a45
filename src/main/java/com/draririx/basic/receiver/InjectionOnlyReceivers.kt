/*
 * Declares the receiver classes that the builder modules' @ContributesAndroidInjector methods name
 * as return types. Each class must exist for those modules to compile, so removing one means
 * removing its bind method too. Every onReceive here returns at once. It performs no injection,
 * reads nothing from the intent and starts no work, so the system treats the broadcast as handled
 * as soon as it is delivered.
 */
package com.draririx.basic.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

// Injection-only types: the receivers that the builder modules' Bind files name (the module is in
// the comment) and that nothing sends a broadcast to.

// BroadcastReceiverBuilderModule_BindBlockThreadReceiver
class BlockThreadReceiver : BroadcastReceiver() {
    /**
     * Returns immediately, and the intent's extras are ignored.
     */
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindDefaultSmsChangedReceiver
class DefaultSmsChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindDeleteMessagesReceiver
class DeleteMessagesReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindMarkArchivedReceiver
class MarkArchivedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindMarkReadReceiver
class MarkReadReceiver : BroadcastReceiver() {
    /**
     * Read state in the shown code changes through MarkRead, which VCodeCopyReceiver calls. This
     * receiver does nothing.
     */
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindMarkSeenReceiver
class MarkSeenReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindMmsReceivedReceiver
class MmsReceivedReceiver : BroadcastReceiver() {
    /**
     * Like MmsReceiver, this leaves MMS broadcasts untouched, because the app handles SMS only.
     */
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindMmsSentReceiver
class MmsSentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindMmsUpdatedReceiver
class MmsUpdatedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindNightModeReceiver
class NightModeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindRemoteMessagingReceiver
class RemoteMessagingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindSendScheduledMessageReceiver
class SendScheduledMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindSmsDeliveredReceiver
class SmsDeliveredReceiver : BroadcastReceiver() {
    /**
     * Delivery reports arrive here and are ignored, so stored messages keep the state they were
     * written with.
     */
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindSmsProviderChangedReceiver
class SmsProviderChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

// BroadcastReceiverBuilderModule_BindSmsSentReceiver
class SmsSentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

// ServiceBuilderModule_BindSendSmsReceiver
class SendSmsReceiver : BroadcastReceiver() {
    /**
     * Its injector is declared in ServiceBuilderModule, not the receiver module. The lookup key is
     * the class either way.
     */
    override fun onReceive(context: Context, intent: Intent) {}
}

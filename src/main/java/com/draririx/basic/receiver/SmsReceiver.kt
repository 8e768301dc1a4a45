/*
 * Turns a delivered SMS broadcast into one stored message. It joins the PDU parts of a long SMS in
 * order, takes the sender and time from the first part, and hands them to ReceiveSms, which stores
 * the message and refreshes the notification, badge and widget.
 */
package com.draririx.basic.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony.Sms
import com.draririx.basic.interactor.ReceiveSms
import dagger.android.AndroidInjection
import javax.inject.Inject

/** SMS_DELIVER, sent to the default SMS app only: the parts of one SMS go to ReceiveSms. */
class SmsReceiver : BroadcastReceiver() {

    /**
     * Filled by AndroidInjection.inject in onReceive. It is unset before that call, so nothing may
     * read it earlier.
     */
    @Inject lateinit var receiveSms: ReceiveSms

    override fun onReceive(context: Context, intent: Intent) {
        AndroidInjection.inject(this, context)
        // Null parts are dropped. An intent without messages gives an empty list, and the return
        // below then stores nothing.
        val parts = Sms.Intents.getMessagesFromIntent(intent)?.filterNotNull().orEmpty()
        val first = parts.firstOrNull() ?: return
        // A missing "subscription" extra gives -1, the same as Message's default subId. Parts
        // "Hel", "lo" become the body "Hello", and a part with no body counts as "".
        receiveSms.execute(intent.getIntExtra("subscription", -1), first.displayOriginatingAddress,
            parts.joinToString("") { it.displayMessageBody ?: "" }, first.timestampMillis)
    }
}

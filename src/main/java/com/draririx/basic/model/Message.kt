/*
 * Holds one SMS row. isMe sorts incoming from every other type.
 */
package com.draririx.basic.model

import android.provider.Telephony

/** One SMS of the phone's SMS provider (Telephony.Sms). */
data class Message(
    val id: Long = 0,
    val threadId: Long = 0,
    val address: String = "",
    val body: String = "",
    val date: Long = 0,
    val type: Int = Telephony.Sms.MESSAGE_TYPE_INBOX,
    val read: Boolean = false,
    val subId: Int = -1
) {
    /**
     * Only the inbox type counts as incoming. Sent, draft, outbox, failed and queued all count as
     * the user's own.
     */
    fun isMe(): Boolean = type != Telephony.Sms.MESSAGE_TYPE_INBOX
}

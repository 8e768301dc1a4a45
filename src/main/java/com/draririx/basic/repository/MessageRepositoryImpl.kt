package com.draririx.basic.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.Telephony.Sms
import com.draririx.basic.model.Message
import javax.inject.Inject

/** Messages of the phone's SMS provider (Telephony.Sms). */
class MessageRepositoryImpl @Inject constructor(private val context: Context) : MessageRepository {

    override fun getMessages(threadId: Long): List<Message> =
        query("${Sms.THREAD_ID}=? AND ${Sms.TYPE}<>?", arrayOf(threadId.toString(), Sms.MESSAGE_TYPE_DRAFT.toString()), "${Sms.DATE} ASC")

    override fun insertReceivedSms(subId: Int, address: String, body: String, sentTime: Long): Message {
        val values = ContentValues().apply {
            put(Sms.ADDRESS, address)
            put(Sms.BODY, body)
            put(Sms.DATE, System.currentTimeMillis())
            put(Sms.DATE_SENT, sentTime)
            put(Sms.READ, 0)
            put(Sms.SEEN, 0)
            put(Sms.TYPE, Sms.MESSAGE_TYPE_INBOX)
            put(Sms.SUBSCRIPTION_ID, subId)
        }
        // The provider gives the message its thread (one per address)
        val uri = context.contentResolver.insert(Sms.Inbox.CONTENT_URI, values)
        return uri?.let { context.contentResolver.query(it, null, null, null, null) }
            ?.use { if (it.moveToFirst()) it.toMessage() else null }
            ?: Message(address = address, body = body, date = sentTime, subId = subId)
    }

    override fun markRead(vararg threadIds: Long) {
        val values = ContentValues().apply { put(Sms.READ, 1); put(Sms.SEEN, 1) }
        threadIds.forEach { update(values, "${Sms.THREAD_ID}=? AND ${Sms.READ}=0", arrayOf(it.toString())) }
    }

    /** Marks the last message of each thread unread. */
    override fun markUnread(vararg threadIds: Long) {
        val values = ContentValues().apply { put(Sms.READ, 0) }
        threadIds.forEach { threadId ->
            val last = getMessages(threadId).lastOrNull() ?: return@forEach
            update(values, "${Sms._ID}=?", arrayOf(last.id.toString()))
        }
    }

    override fun getUnreadCount(): Int =
        query("${Sms.READ}=0 AND ${Sms.TYPE}=?", arrayOf(Sms.MESSAGE_TYPE_INBOX.toString()), null).size

    fun query(selection: String?, args: Array<String>?, order: String?): List<Message> = try {
        context.contentResolver.query(Sms.CONTENT_URI, null, selection, args, order)?.use { c ->
            generateSequence { if (c.moveToNext()) c.toMessage() else null }.toList()
        } ?: listOf()
    } catch (e: SecurityException) {
        listOf()
    }

    private fun update(values: ContentValues, selection: String, args: Array<String>) = try {
        context.contentResolver.update(Sms.CONTENT_URI, values, selection, args)
    } catch (e: SecurityException) {
        0
    }

    private fun Cursor.toMessage() = Message(
        id = getLong(getColumnIndexOrThrow(Sms._ID)),
        threadId = getLong(getColumnIndexOrThrow(Sms.THREAD_ID)),
        address = getString(getColumnIndexOrThrow(Sms.ADDRESS)) ?: "",
        body = getString(getColumnIndexOrThrow(Sms.BODY)) ?: "",
        date = getLong(getColumnIndexOrThrow(Sms.DATE)),
        type = getInt(getColumnIndexOrThrow(Sms.TYPE)),
        read = getInt(getColumnIndexOrThrow(Sms.READ)) != 0,
        subId = getColumnIndex(Sms.SUBSCRIPTION_ID).takeIf { it >= 0 }?.let { getInt(it) } ?: -1
    )
}

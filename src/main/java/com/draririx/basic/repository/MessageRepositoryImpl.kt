/*
 * Reads and writes the phone's SMS provider, and starts an alarm for incoming messages that match
 * a warning. insertReceivedSms adds a row to the inbox and reads it back to get the id and thread
 * id the provider gave it. It then runs the warning check and only afterwards emits the message on
 * receivedMessages. Every read goes through query and every flag change through update; both turn
 * a SecurityException into an empty list or 0, so a denied provider gives no data instead of a
 * crash. markUnread uses getMessages to find the newest message of each thread.
 */
package com.draririx.basic.repository

import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.provider.Telephony.Sms
import android.telephony.SmsManager
import com.draririx.basic.model.Message
import com.draririx.basic.service.PlayerService
import com.draririx.basic.util.NotificationUtil
import com.draririx.basic.util.tryMatchWarningForMessage
import com.draririx.shanxing.R
import com.draririx.tixingbao.AppContext
import com.draririx.tixingbao.StopWarningReceiver
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/** Messages of the phone's SMS provider (Telephony.Sms). */
@Singleton
class MessageRepositoryImpl @Inject constructor(private val context: Context) : MessageRepository {

    /**
     * A PublishSubject replays nothing, so a subscriber gets only messages inserted after it
     * subscribed. onNext runs on whichever thread called insertReceivedSms.
     */
    override val receivedMessages: PublishSubject<Message> = PublishSubject.create()

    /**
     * Drafts are left out and rows come oldest first, so lastOrNull() in markUnread is the newest
     * non-draft message of the thread.
     */
    override fun getMessages(threadId: Long): List<Message> =
        query("${Sms.THREAD_ID}=? AND ${Sms.TYPE}<>?", arrayOf(threadId.toString(), Sms.MESSAGE_TYPE_DRAFT.toString()), "${Sms.DATE} ASC")

    /**
     * DATE is when the row was stored and DATE_SENT the sender's time. READ and SEEN start at 0,
     * so the new message counts in getUnreadCount until markRead clears it.
     */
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
        // If the insert returns no Uri or the row can't be read back, the Message is built from
        // the arguments alone, with sentTime as its date and no provider id or thread id set here.
        val message = uri?.let { context.contentResolver.query(it, null, null, null, null) }
            ?.use { if (it.moveToFirst()) it.toMessage() else null }
            ?: Message(address = address, body = body, date = sentTime, subId = subId)
        // The warning check runs before the message is emitted, so subscribers see it after any
        // alarm has been started.
        alarmIfWarning(message)
        receivedMessages.onNext(message)
        return message
    }

    /**
     * A new message that matches a warning starts the alarm in PlayerService while the VIP time (or a
     * once-credit) lasts; the alarm's notification stops it when tapped.
     */
    private fun alarmIfWarning(message: Message) {
        val prefs = AppContext.getInstance().prefs
        val warning = tryMatchWarningForMessage(prefs, message.address, message.body) ?: return
        // isLogin is checked first, so a logged-out user never gets the alarm. Example: logged in,
        // ExpireDate already past, but one-time alarms left gives vip true through
        // checkHasOnceTimes.
        val vip = prefs.isLogin && (prefs.userInfo.get().Info.ExpireDate >= System.currentTimeMillis() || prefs.checkHasOnceTimes())
        if (!vip) return
        // Tapping the notification sends the stop broadcast, tagged with the stopFlag extra.
        val stop = PendingIntent.getBroadcast(context, 0, Intent(context, StopWarningReceiver::class.java)
            .putExtra("stopFlag", "player_service_notification_click"), PendingIntent.FLAG_IMMUTABLE)
        PlayerService.notification = NotificationUtil.createNotification(context, NotificationUtil.NOTIFY_CHANNEL_STRONG_WARING,
            context.getString(R.string.notification_name_ov), context.getString(R.string.warning_notification_title), warning.title, stop).build()
        // The notification and the thread id are passed to PlayerService through its own fields,
        // set before startService, while the warning and the message text go as extras.
        PlayerService.threadId = message.threadId
        context.startService(Intent(context, PlayerService::class.java)
            .putExtra(PlayerService.EXTRA_WARNING_INFO, warning)
            .putExtra(PlayerService.EXTRA_SMS_SOURCE_PHONE_NO, message.address)
            .putExtra(PlayerService.EXTRA_SMS_BODY, message.body))
    }

    override fun sendSms(address: String, body: String) {
        val sms = context.getSystemService(SmsManager::class.java)
        // divideMessage splits a long body into parts and sendMultipartTextMessage sends them as
        // one message. No sent or delivery intents are passed, and the sent row below is written
        // whatever the outcome.
        sms.sendMultipartTextMessage(address, null, sms.divideMessage(body), null, null)
        val values = ContentValues().apply {
            put(Sms.ADDRESS, address)
            put(Sms.BODY, body)
            put(Sms.DATE, System.currentTimeMillis())
            put(Sms.READ, 1)
            put(Sms.SEEN, 1)
            put(Sms.TYPE, Sms.MESSAGE_TYPE_SENT)
        }
        // As the default SMS app, this app writes what it sends: the provider files it in its thread
        context.contentResolver.insert(Sms.Sent.CONTENT_URI, values)
    }

    override fun getInbox(): List<Message> =
        query("${Sms.TYPE}=?", arrayOf(Sms.MESSAGE_TYPE_INBOX.toString()), null)

    override fun markRead(vararg threadIds: Long) {
        val values = ContentValues().apply { put(Sms.READ, 1); put(Sms.SEEN, 1) }
        // One update per thread id, and only rows still unread are touched. An empty vararg
        // updates nothing.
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
        // Returns the number of rows changed, or 0 when access is denied.
        context.contentResolver.update(Sms.CONTENT_URI, values, selection, args)
    } catch (e: SecurityException) {
        0
    }

    /**
     * A missing required column makes getColumnIndexOrThrow throw. A null address or body becomes
     * an empty string, and a provider without the SUBSCRIPTION_ID column gives subId -1.
     */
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

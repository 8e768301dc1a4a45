/*
 * Rebuilds a thread's notification from stored messages on every update. It keeps the thread's
 * unread incoming messages. If there are none, or the thread has no conversation, it cancels the
 * notification. Otherwise it posts one titled with the conversation title, showing an unread body
 * and the unread count. The thread id, converted with toInt (which keeps the low 32 bits), serves
 * as both notification id and PendingIntent request code. Each thread therefore has one slot, and
 * every call replaces it.
 */
package com.draririx.basic.manager

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.draririx.basic.feature.compose.ConversationActivity
import com.draririx.basic.repository.ConversationRepository
import com.draririx.basic.repository.MessageRepository
import com.draririx.shanxing.R
import javax.inject.Inject

/** One notification per thread for its unread messages; it goes when they are read. */
class NotificationManagerImpl @Inject constructor(
    private val context: Context,
    private val conversationRepo: ConversationRepository,
    private val messageRepo: MessageRepository
) : NotificationManager {

    override fun update(threadId: Long) {
        val manager = NotificationManagerCompat.from(context)
        // Message.isMe is true for every type except inbox, so sent, draft and outbox messages are
        // never counted.
        val unread = messageRepo.getMessages(threadId).filter { !it.read && !it.isMe() }
        val conversation = conversationRepo.getConversation(threadId)
        if (unread.isEmpty() || conversation == null) {
            // Cancelling uses the same id as notify below, so this clears the thread's earlier
            // notification.
            manager.cancel(threadId.toInt())
            return
        }
        // Creating a channel whose id already exists does not reset the user's settings for it, so
        // calling this on every update is harmless. The channel must exist before notify on
        // Android 8 and later.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.sms_notification_channel),
            android.app.NotificationManager.IMPORTANCE_HIGH))
        val intent = Intent(context, ConversationActivity::class.java).putExtra("threadId", threadId)
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(conversation.getTitle())
            .setContentText(unread.last().body)
            .setNumber(unread.size)
            .setWhen(unread.last().date)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, threadId.toInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(threadId.toInt(), notification)
    }

    companion object {
        /**
         * Changing this id creates a new channel and leaves the user's choices on the old one
         * behind.
         */
        private const val CHANNEL = "sms_messages"
    }
}

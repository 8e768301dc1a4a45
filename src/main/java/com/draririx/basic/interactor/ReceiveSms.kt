package com.draririx.basic.interactor

import com.draririx.basic.manager.NotificationManager
import com.draririx.basic.manager.ShortcutManager
import com.draririx.basic.manager.WidgetManager
import com.draririx.basic.model.Message
import com.draririx.basic.repository.MessageRepository
import javax.inject.Inject

/**
 * An SMS delivered to the default SMS app: stored in the SMS provider (which raises the alarm for a
 * warning), then its thread's notification, the badge and the widget's unread count are updated.
 */
class ReceiveSms @Inject constructor(
    private val messageRepo: MessageRepository,
    private val notificationManager: NotificationManager,
    private val shortcutManager: ShortcutManager,
    private val widgetManager: WidgetManager
) {
    fun execute(subId: Int, address: String, body: String, sentTime: Long): Message {
        // Stored first, so the thread id is known and the new message already counts as unread
        // when the notification updates.
        val message = messageRepo.insertReceivedSms(subId, address, body, sentTime)
        notificationManager.update(message.threadId)
        shortcutManager.updateBadge()
        widgetManager.updateUnreadCount()
        // Returned so callers can use the stored message's id and threadId.
        return message
    }
}

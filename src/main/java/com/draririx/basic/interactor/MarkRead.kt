/*
 * Read state is written to the repository before anything is refreshed, because each later step
 * recomputes from stored data.
 */
package com.draririx.basic.interactor

import com.draririx.basic.manager.NotificationManager
import com.draririx.basic.manager.ShortcutManager
import com.draririx.basic.manager.WidgetManager
import com.draririx.basic.repository.MessageRepository
import javax.inject.Inject

/** Marks every message of the given threads read, then refreshes notification, badge and widget. */
class MarkRead @Inject constructor(
    private val messageRepo: MessageRepository,
    private val notificationManager: NotificationManager,
    private val shortcutManager: ShortcutManager,
    private val widgetManager: WidgetManager
) {
    fun execute(params: List<Long>) {
        messageRepo.markRead(*params.toLongArray())
        // NotificationManagerImpl.update recounts each thread's unread incoming messages, so it
        // must run after markRead. A thread with none left has its notification cancelled.
        params.forEach(notificationManager::update)
        shortcutManager.updateBadge()
        widgetManager.updateUnreadCount()
    }
}

package com.draririx.basic.interactor

import android.content.Context
import android.content.Intent
import com.draririx.basic.manager.NotificationManager
import com.draririx.basic.manager.ShortcutManager
import com.draririx.basic.manager.WidgetManager
import com.draririx.basic.model.Message
import com.draririx.basic.repository.MessageRepository
import com.draririx.basic.service.PlayerService
import com.draririx.basic.util.Preferences
import com.draririx.basic.util.tryMatchWarningForMessage
import javax.inject.Inject

/**
 * An SMS delivered to the default SMS app: stored in the SMS provider, then matched against the
 * warnings; a match starts the alarm in PlayerService while the VIP time (or a once-credit) lasts.
 */
class ReceiveSms @Inject constructor(
    private val context: Context,
    private val prefs: Preferences,
    private val messageRepo: MessageRepository,
    private val notificationManager: NotificationManager,
    private val shortcutManager: ShortcutManager,
    private val widgetManager: WidgetManager
) {
    fun execute(subId: Int, address: String, body: String, sentTime: Long): Message {
        val message = messageRepo.insertReceivedSms(subId, address, body, sentTime)
        notificationManager.update(message.threadId)
        shortcutManager.updateBadge()
        widgetManager.updateUnreadCount()

        val warning = tryMatchWarningForMessage(prefs, address, body) ?: return message
        val vip = prefs.isLogin && (prefs.userInfo.get().Info.ExpireDate >= System.currentTimeMillis() || prefs.checkHasOnceTimes())
        if (vip) {
            PlayerService.threadId = message.threadId
            context.startService(Intent(context, PlayerService::class.java)
                .putExtra(PlayerService.EXTRA_WARNING_INFO, warning)
                .putExtra(PlayerService.EXTRA_SMS_SOURCE_PHONE_NO, address)
                .putExtra(PlayerService.EXTRA_SMS_BODY, body))
        }
        return message
    }
}

package com.draririx.basic.manager

import javax.inject.Inject

/**
 * Android offers launchers no badge call: the unread count shows through the number of each
 * thread's notification (NotificationManagerImpl), so there is nothing more to update here.
 */
class ShortcutManagerImpl @Inject constructor() : ShortcutManager {

    /**
     * Left empty so the interactors can always call it.
     */
    override fun updateBadge() {
    }
}

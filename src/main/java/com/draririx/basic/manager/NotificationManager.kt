package com.draririx.basic.manager

/**
 * update both shows and cancels, so callers need not check the unread count first.
 */
interface NotificationManager {

    /** Shows (or clears) the notification of the thread's unread messages. */
    fun update(threadId: Long)
}

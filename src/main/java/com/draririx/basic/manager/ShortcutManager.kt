/*
 * Refreshes the app's unread badge after read state changes.
 */
package com.draririx.basic.manager

interface ShortcutManager {

    fun updateBadge()
}

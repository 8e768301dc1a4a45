/*
 * Refreshes the desktop widget's unread display after read state changes.
 */
package com.draririx.basic.manager

interface WidgetManager {

    fun updateUnreadCount()
}

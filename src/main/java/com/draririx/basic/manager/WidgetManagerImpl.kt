package com.draririx.basic.manager

import android.content.Context
import com.draririx.tixingbao.util.WidgetUtil
import javax.inject.Inject

/** Asks the desktop widget to draw again. */
class WidgetManagerImpl @Inject constructor(private val context: Context) : WidgetManager {

    override fun updateUnreadCount() {
        // Takes no count; called after every read or received message.
        WidgetUtil.justUpdateWidget(context)
    }
}

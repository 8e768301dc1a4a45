package com.draririx.basic.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * WAP_PUSH_DELIVER, which Android requires a default SMS app to receive. The app watches SMS
 * only, so an MMS notification is left as it came.
 */
class MmsReceiver : BroadcastReceiver() {

    /**
     * Left empty: the method returns at once, so this app never stores or shows the MMS.
     */
    override fun onReceive(context: Context, intent: Intent) {
    }
}

/*
 * Uses up one pin attempt and requests the widget pin again.
 */
package com.draririx.basic.feature.main

import com.draririx.tixingbao.util.Util
import com.draririx.tixingbao.widgets.CommonDialog

class PinWidgetRetryAction(private val dialog: CommonDialog, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        // The counter is decremented before the check, so with 1 attempt left it drops to 0 and
        // piningWidget is not set.
        activity.pinCouldRetryTimes--
        Util.pinWidgetToDesktop(activity)
        if (activity.pinCouldRetryTimes > 0) {
            activity.piningWidget = true
        }
    }
}

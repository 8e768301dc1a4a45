/*
 * Closes the dialog, finishes the activity, clears keepUseOldVersion and opens the demo video
 * screen.
 */
package com.draririx.basic.feature.main

import com.draririx.tixingbao.widgets.CommonDialog

class GotoNotificationModeExitAction(private val dialog: CommonDialog, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        activity.finish()
        activity.prefs.keepUseOldVersion.set(false)
        activity.navigator.showDemoVideoActivity(false, true, false)
    }
}

/*
 * Closes the dialog and starts the switch to service mode.
 */
package com.draririx.basic.feature.main

import com.draririx.tixingbao.widgets.CommonDialog

class RequestDefaultSmsServiceModeAction(private val dialog: CommonDialog, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        activity.gotoServiceMode()
    }
}

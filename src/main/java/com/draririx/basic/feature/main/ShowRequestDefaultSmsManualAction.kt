/*
 * Closes the dialog and opens the manual default-SMS request dialog.
 */
package com.draririx.basic.feature.main

import com.draririx.tixingbao.widgets.CommonDialog

class ShowRequestDefaultSmsManualAction(private val dialog: CommonDialog, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        activity.navigator.showDefaultSmsDialog4ManualRequest(activity)
    }
}

/*
 * Closes the dialog and takes no other action.
 */
package com.draririx.basic.feature.main

import com.draririx.tixingbao.widgets.CommonDialog

class ShowRequestDefaultSmsDismissAction(private val dialog: CommonDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}

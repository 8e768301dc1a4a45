/*
 * Closes the dialog and opens the buy-VIP screen.
 */
package com.draririx.basic.feature.main

import com.draririx.tixingbao.widgets.CommonDialog

class RenderBuyVipAction(private val dialog: CommonDialog, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        activity.navigator.showBuyVipActivity()
    }
}

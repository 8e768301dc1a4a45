/*
 * Closes the dialog and shows the praise fragment.
 */
package com.draririx.basic.feature.main

import com.draririx.tixingbao.widgets.CommonDialog

class RenderPraiseAction(private val dialog: CommonDialog, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        activity.showPraiseFragment()
    }
}

/*
 * Confirms deletion of the given conversation ids and then leaves selection mode.
 */
package com.draririx.basic.feature.main

import android.view.View
import com.draririx.shanxing.R
import com.draririx.tixingbao.widgets.CommonDialog

class DeleteConversationsAction(private val dialog: CommonDialog, private val activity: MainActivity, private val conversations: List<Long>) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        // Clears the adapter's swiped position before the deletion is emitted.
        activity.conversationsAdapter.swiped = -1
        activity.confirmDeleteIntent.onNext(conversations)
        // Safe call: if the view is absent, the click is skipped.
        activity.findViewById<View>(R.id.btnExitSelecting)?.performClick()
    }
}

/*
 * Dismisses the dialog, then plays the voice tip whose resource id is held in voice; on success,
 * opens the default SMS dialog and sets switchingToServiceMode.
 */
package com.draririx.basic.feature.main

import com.draririx.tixingbao.widgets.CommonDialog
import kotlin.jvm.internal.Ref

class AbortDefaultSmsAppAction(private val dialog: CommonDialog, private val activity: MainActivity, private val voice: Ref.IntRef) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        activity.tipByVoice(successCallback = {
            activity.navigator.showDefaultSmsDialog(activity, true)
            activity.prefs.switchingToServiceMode.set(true)
        }, raw = voice.element)
    }
}

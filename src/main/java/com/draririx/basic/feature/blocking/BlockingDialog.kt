package com.draririx.basic.feature.blocking

import android.app.Activity
import javax.inject.Inject

/**
 * Injected into MainActivity for MainView.showBlockingDialog, which nothing calls: the app has no
 * number blocking, so there is nothing to show.
 */
class BlockingDialog @Inject constructor() {

    /**
     * Does nothing, whatever activity, list or flag it is given.
     */
    fun show(activity: Activity, conversations: List<Long>, block: Boolean) {
    }
}

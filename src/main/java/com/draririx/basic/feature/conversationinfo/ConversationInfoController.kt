package com.draririx.basic.feature.conversationinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller

/** Injection-only type: the controller ConversationInfoComponent injects and whose threadId ConversationInfoModule provides. */
class ConversationInfoController(val threadId: Long = 0) : Controller() {

    /**
     * Shows only an empty View. threadId is 0 when none is passed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View = View(container.context)
}

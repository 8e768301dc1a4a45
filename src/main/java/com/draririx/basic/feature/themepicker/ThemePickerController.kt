package com.draririx.basic.feature.themepicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller

/** Injection-only type: the controller ThemePickerComponent injects and whose recipientId ThemePickerModule provides. */
class ThemePickerController(val recipientId: Long = 0) : Controller() {

    /**
     * Returns a bare empty View; recipientId is 0 when not given.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View = View(container.context)
}

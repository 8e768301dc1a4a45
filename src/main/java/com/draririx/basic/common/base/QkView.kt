package com.draririx.basic.common.base

import androidx.lifecycle.LifecycleOwner

/**
 * A screen driven by a QkViewModel: it renders each state the view model publishes.
 */
interface QkView<in State> : LifecycleOwner {

    fun render(state: State)

}

/*
 * A RecyclerView that records the screen Y of each touch-down before it passes the event on.
 */
package com.draririx.basic.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list that remembers where the last touch went down ([touchPointY], in pixels).
 */
class XRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    var touchPointY: Int = 0

    init {
        // Falls back to a vertical LinearLayoutManager only when the XML attributes set no layout
        // manager.
        if (layoutManager == null) layoutManager = LinearLayoutManager(context)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // rawY is measured from the screen; because it is recorded before super, it is set even
        // when a child consumes the touch.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) touchPointY = ev.rawY.toInt()
        return super.dispatchTouchEvent(ev)
    }
}

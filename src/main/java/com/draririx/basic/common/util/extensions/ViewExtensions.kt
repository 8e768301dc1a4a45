package com.draririx.basic.common.util.extensions

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun ImageView.setTint(color: Int) {
    imageTintList = ColorStateList.valueOf(color)
}

/**
 * Touches on this view go to [parent] instead, so the whole row reacts as one.
 */
fun View.forwardTouches(parent: View) {
    setOnTouchListener { _, event -> parent.onTouchEvent(event) }
}

/**
 * Drops the views the list holds, so every row is created and bound again.
 */
fun RecyclerView.scrapViews() {
    recycledViewPool.clear()
    adapter?.notifyDataSetChanged()
}

/**
 * Keeps the list at its start when items are inserted at the top while it shows the first row.
 */
fun RecyclerView.Adapter<*>.autoScrollToStart(recyclerView: RecyclerView) {
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            if (positionStart == 0 && !recyclerView.canScrollVertically(-1)) {
                recyclerView.scrollToPosition(0)
            }
        }
    })
}

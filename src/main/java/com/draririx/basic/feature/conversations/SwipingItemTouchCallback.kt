/*
 * Handles only left swipes and no dragging. While a row is swiped, its content is scrolled instead
 * of moved, by at most rightAreaSize pixels. onSwiped does nothing until adapter is set.
 */
package com.draririx.basic.feature.conversations

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.draririx.basic.common.ItemTouchAdapter
import javax.inject.Inject

/**
 * A left swipe opens a row by [rightAreaSize] (its delete button) instead of removing it; the
 * adapter keeps the swiped position and closes the row that was open before.
 */
class SwipingItemTouchCallback @Inject constructor() : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    var adapter: ItemTouchAdapter? = null

    private var rightAreaSize = 0

    fun setRightAreaSize(size: Int) {
        rightAreaSize = size
    }

    /**
     * No drag directions are given, so no row is ever reordered.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val adapter = adapter ?: return
        adapter.swiping = false
        // The row that was open is reset before the new position is recorded.
        adapter.resetLastSwipedItem()
        adapter.swipeItem(viewHolder.adapterPosition)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            adapter?.swiping = isCurrentlyActive
            // dX is negative for a left swipe: dX -300 with rightAreaSize 200 scrolls by 200, and
            // a rightward dX clamps to 0.
            viewHolder.itemView.scrollTo((-dX).toInt().coerceIn(0, rightAreaSize), 0)
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        adapter?.swiping = false
    }
}

/*
 * Paints a divider drawable below the list's rows and reserves its height under each row through
 * item offsets. Until setDrawable is called, nothing is drawn and no space is reserved.
 */
package com.draririx.basic.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider under each row of a vertical list; with [drawLast] false the last row has none.
 */
class MyDividerItemDecoration(context: Context, private val orientation: Int, private val drawLast: Boolean) : RecyclerView.ItemDecoration() {

    private var divider: Drawable? = null

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        // Counts the children attached to the list, so only rows on screen get a divider.
        val count = if (drawLast) parent.childCount else parent.childCount - 1
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            // Adding translationY keeps the divider under a row that is moving in an animation.
            val top = child.bottom + child.translationY.toInt()
            // A drawable with no intrinsic height (-1) still gets a 1-pixel line.
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight.coerceAtLeast(1))
            divider.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, divider?.intrinsicHeight?.coerceAtLeast(1) ?: 0)
    }
}

/*
 * Sets the spacing around rows in the conversation info list, which mixes recipient rows with
 * media items shown three to a row. Recipient rows only get an extra 8dp below the last recipient
 * before another item type begins. Media items get a 2dp top gap and left and right insets that
 * split the gutters evenly across the three columns.
 */
package com.draririx.basic.feature.conversationinfo

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.draririx.basic.common.util.extensions.dpToPx
import com.draririx.basic.feature.conversationinfo.ConversationInfoItem.ConversationInfoMedia
import com.draririx.basic.feature.conversationinfo.ConversationInfoItem.ConversationInfoRecipient

class GridSpacingItemDecoration(private val adapter: ConversationInfoAdapter,
                                private val context: Context)
    : RecyclerView.ItemDecoration() {

    private val spanCount = 3
    private val spacing = 2.dpToPx(context)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildAdapterPosition(view)
        when (adapter.getItem(position)) {

            // If this is the bottom row of recipients, add an extra 8dp beneath it
            is ConversationInfoRecipient -> {
                when (adapter.getItem(position + 1)) {
                    !is ConversationInfoRecipient -> outRect.bottom = 8.dpToPx(context)
                }
            }

            // Work out each view's position in the grid and space it accordingly
            is ConversationInfoMedia -> {
                val offset = adapter.data.indexOfFirst { item -> item is ConversationInfoMedia }
                // The column counts from the first media item in the adapter data, so any header
                // or recipient rows above it do not shift the grid.
                val col = (position - offset) % spanCount
                outRect.top = spacing
                // Each item gives up two thirds of the spacing in total, so all columns end up the
                // same width; with spacing 6px, column 0 gets left 0 and right 4, column 1 gets 2
                // and 2, and column 2 gets 4 and 0, which leaves 6px between neighbours.
                outRect.left = spacing * col / spanCount
                outRect.right = spacing - (spacing * (col + 1) / spanCount)
            }

        }
    }

}

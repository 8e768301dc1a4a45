/*
 * Holds a list of ConversationInfoItem whose size is the item count; its rows are empty Views, and
 * binding does nothing.
 */
package com.draririx.basic.feature.conversationinfo

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draririx.basic.common.base.QkViewHolder

/** Injection-only type: the members GridSpacingItemDecoration reads. */
class ConversationInfoAdapter : RecyclerView.Adapter<QkViewHolder>() {

    var data: List<ConversationInfoItem> = listOf()

    /**
     * An out-of-range position gives null; for example, position 3 with 3 items.
     */
    fun getItem(position: Int): ConversationInfoItem? = data.getOrNull(position)

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = QkViewHolder(View(parent.context))

    override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
    }
}

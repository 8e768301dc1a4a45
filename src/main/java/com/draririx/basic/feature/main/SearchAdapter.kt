/*
 * Lists search results in the conversation row layout: each result's conversation title and
 * recipients, beside the matching message's text and date. A tap asks the Navigator to show that
 * result's conversation.
 */
package com.draririx.basic.feature.main

import android.view.LayoutInflater
import android.view.ViewGroup
import com.draririx.basic.common.Navigator
import com.draririx.basic.common.base.QkAdapter
import com.draririx.basic.common.base.QkViewHolder
import com.draririx.basic.common.util.DateFormatter
import com.draririx.basic.model.SearchResult
import com.draririx.shanxing.R
import kotlinx.android.synthetic.main.conversation_list_item.view.*
import javax.inject.Inject

/** Search hits: the conversation and the matching message; a tap opens the conversation. */
class SearchAdapter @Inject constructor(
    private val navigator: Navigator,
    private val dateFormatter: DateFormatter
) : QkAdapter<SearchResult>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.conversation_list_item, parent, false)
        val holder = QkViewHolder(view)
        // The result is read at click time from the holder's current position, so the id matches
        // the row that is shown.
        view.setOnClickListener { navigator.showConversation(getItem(holder.adapterPosition).conversation.id) }
        return holder
    }

    override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
        val result = getItem(position)
        val view = holder.containerView
        view.avatars.setRecipients(result.conversation.recipients)
        view.title.text = result.conversation.getTitle()
        view.conversationSnippet.text = result.message.body
        // The time shown is that of the matching message, not the conversation's latest message.
        view.conversationDate.text = dateFormatter.getConversationTimestamp(result.message.date)
    }
}

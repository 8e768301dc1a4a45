package com.draririx.basic.repository

import com.draririx.basic.model.Conversation
import com.draririx.basic.model.Recipient
import com.draririx.basic.model.SearchResult

interface ConversationRepository {

    /** Every address that has a thread, with its contact. */
    val recipients: List<Recipient>

    /** The threads that hold messages, newest first. */
    fun getConversations(): List<Conversation>

    /**
     * Null when the thread holds no messages.
     */
    fun getConversation(threadId: Long): Conversation?

    fun getOrCreateConversation(threadId: Long): Conversation?

    fun searchConversations(query: CharSequence): List<SearchResult>

    /**
     * Each thread is deleted separately.
     */
    fun deleteConversations(vararg threadIds: Long)
}

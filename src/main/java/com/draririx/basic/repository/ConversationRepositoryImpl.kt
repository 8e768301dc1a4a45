/*
 * Builds threads from SMS rows, not from a thread table. Each call queries through
 * MessageRepositoryImpl, sorted newest first, and groups the rows by thread id in toConversations.
 * Draft rows supply only the draft text, and recipients come from the addresses of the other rows.
 * Each distinct address in a conversation costs one contact lookup. Nothing is cached.
 * searchConversations runs one more getConversation for every matched thread, so 5 matched threads
 * cost 6 queries plus their contact lookups.
 */
package com.draririx.basic.repository

import android.content.Context
import android.provider.Telephony.Sms
import com.draririx.basic.model.Conversation
import com.draririx.basic.model.Message
import com.draririx.basic.model.Recipient
import com.draririx.basic.model.SearchResult
import javax.inject.Inject

/**
 * Threads of the phone's SMS provider: every message carries its thread id; a thread's last
 * message gives its date, snippet and read state, and a message of type draft is its draft.
 */
class ConversationRepositoryImpl @Inject constructor(
    private val context: Context,
    private val messageRepo: MessageRepositoryImpl,
    private val contactRepo: ContactRepositoryImpl
) : ConversationRepository {

    /**
     * Builds every conversation and then drops repeated addresses by exact string, so "+15551234"
     * and "5551234" both remain.
     */
    override val recipients: List<Recipient>
        get() = getConversations().flatMap { it.recipients }.distinctBy { it.address }

    /**
     * Threads holding only drafts have no lastMessage and are left out.
     */
    override fun getConversations(): List<Conversation> =
        toConversations(messageRepo.query(null, null, "${Sms.DATE} DESC"))
            .filter { it.lastMessage != null }

    /**
     * Unlike getConversations, this keeps a draft-only thread, with a null lastMessage. A thread
     * with no rows gives null.
     */
    override fun getConversation(threadId: Long): Conversation? =
        toConversations(messageRepo.query("${Sms.THREAD_ID}=?", arrayOf(threadId.toString()), "${Sms.DATE} DESC"))
            .firstOrNull()

    /**
     * This never creates a thread. It returns the same result as getConversation.
     */
    override fun getOrCreateConversation(threadId: Long): Conversation? = getConversation(threadId)

    override fun searchConversations(query: CharSequence): List<SearchResult> {
        // The query goes into a LIKE pattern, so "12" becomes "%12%", and any % or _ typed by the
        // user acts as a wildcard.
        val like = "%$query%"
        return messageRepo.query("(${Sms.BODY} LIKE ? OR ${Sms.ADDRESS} LIKE ?) AND ${Sms.TYPE}<>?",
            arrayOf(like, like, Sms.MESSAGE_TYPE_DRAFT.toString()), "${Sms.DATE} DESC")
            .distinctBy { it.threadId }
            .mapNotNull { message -> getConversation(message.threadId)?.let { SearchResult(query, it, message) } }
    }

    override fun deleteConversations(vararg threadIds: Long) {
        threadIds.forEach {
            try {
                // Each thread is deleted separately, and a SecurityException on one is swallowed
                // so the remaining threads are still tried.
                context.contentResolver.delete(Sms.CONTENT_URI, "${Sms.THREAD_ID}=?", arrayOf(it.toString()))
            } catch (e: SecurityException) {
            }
        }
    }

    /** Messages newest first, grouped by thread in that order. */
    private fun toConversations(messages: List<Message>): List<Conversation> =
        messages.groupBy { it.threadId }.map { (threadId, list) ->
            val (drafts, sent) = list.partition { it.type == Sms.MESSAGE_TYPE_DRAFT }
            // groupBy keeps first-appearance order, so the thread with the newest row comes first.
            // For example, rows [t2 sent 10:05, t1 draft 10:03, t1 inbox 10:00] give t2, then t1
            // with its 10:00 message as lastMessage and the draft's body as draft.
            Conversation(
                id = threadId,
                recipients = sent.map { it.address }.distinct().map { Recipient(address = it, contact = contactRepo.findContact(it)) },
                lastMessage = sent.firstOrNull(),
                draft = drafts.firstOrNull()?.body ?: ""
            )
        }
}

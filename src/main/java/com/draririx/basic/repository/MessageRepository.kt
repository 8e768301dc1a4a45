package com.draririx.basic.repository

import com.draririx.basic.model.Message
import io.reactivex.Observable

interface MessageRepository {

    /** Each received SMS once it is stored. */
    val receivedMessages: Observable<Message>

    /**
     * Drafts are excluded, oldest first.
     */
    fun getMessages(threadId: Long): List<Message>

    /** The received SMS of the inbox. */
    fun getInbox(): List<Message>

    /**
     * Stores an incoming SMS in the phone's SMS provider and returns it with its thread id; one that
     * matches a warning raises the alarm.
     */
    fun insertReceivedSms(subId: Int, address: String, body: String, sentTime: Long): Message

    /** Sends an SMS and stores it as sent. */
    fun sendSms(address: String, body: String)

    /**
     * Sets both read and seen.
     */
    fun markRead(vararg threadIds: Long)

    fun markUnread(vararg threadIds: Long)

    /**
     * Counts unread inbox messages only.
     */
    fun getUnreadCount(): Int
}

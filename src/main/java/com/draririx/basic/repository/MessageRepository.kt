package com.draririx.basic.repository

import com.draririx.basic.model.Message

interface MessageRepository {

    fun getMessages(threadId: Long): List<Message>

    /** Stores an incoming SMS in the phone's SMS provider and returns it with its thread id. */
    fun insertReceivedSms(subId: Int, address: String, body: String, sentTime: Long): Message

    fun markRead(vararg threadIds: Long)

    fun markUnread(vararg threadIds: Long)

    fun getUnreadCount(): Int
}

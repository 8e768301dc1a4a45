/*
 * The derived values read lastMessage on every access. Without a last message, date is 0, snippet
 * is null, and unread and me are false.
 */
package com.draririx.basic.model

/** One SMS thread (Telephony.Threads) with its recipients and last message. */
data class Conversation(
    val id: Long = 0,
    val recipients: List<Recipient> = listOf(),
    val lastMessage: Message? = null,
    val draft: String = "",
    val pinned: Boolean = false,
    val name: String = ""
) {
    val date: Long get() = lastMessage?.date ?: 0
    val snippet: String? get() = lastMessage?.body
    val unread: Boolean get() = lastMessage?.read == false
    val me: Boolean get() = lastMessage?.isMe() ?: false

    /**
     * If name is blank, the title is the recipients' display names joined with ", ", for example
     * "Ann, 5551234". With no recipients it is "".
     */
    fun getTitle(): String = name.takeIf { it.isNotBlank() }
        ?: recipients.joinToString { it.getDisplayName() }
}

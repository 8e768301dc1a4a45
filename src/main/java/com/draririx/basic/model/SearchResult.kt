package com.draririx.basic.model

/** A conversation that matched a search, with the matching message. */
data class SearchResult(
    val query: CharSequence,
    val conversation: Conversation,
    val message: Message
)

package com.draririx.basic.feature.conversationinfo

/** Injection-only type: the rows GridSpacingItemDecoration tells apart. */
abstract class ConversationInfoItem {
    /**
     * The subclasses hold no data; only their type tells rows apart.
     */
    class ConversationInfoRecipient : ConversationInfoItem()
    class ConversationInfoMedia : ConversationInfoItem()
}

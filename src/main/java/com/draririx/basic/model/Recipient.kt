package com.draririx.basic.model

/** An address of a conversation, with the contact it belongs to if any. */
data class Recipient(
    val id: Long = 0,
    val address: String = "",
    val contact: Contact? = null
) {
    /**
     * A blank contact name falls back to the raw address.
     */
    fun getDisplayName(): String = contact?.name?.takeIf { it.isNotBlank() } ?: address
}

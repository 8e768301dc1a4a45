package com.draririx.basic.model

/** A phone contact (ContactsContract), by its lookup key. */
data class Contact(
    val lookupKey: String = "",
    val name: String = "",
    val numbers: List<PhoneNumber> = listOf()
)
